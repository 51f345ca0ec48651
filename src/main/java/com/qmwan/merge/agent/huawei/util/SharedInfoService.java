/*
 * Every getInstance call builds a new wrapper over the same private "sharedInfo" file, so
 * instances share their state through that file and not through one object.
 */
package com.qmwan.merge.agent.huawei.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the launcher keeps across starts of the app, in SharedPreferences.
 */
public class SharedInfoService {
	private static final String FILE = "sharedInfo";
	private static final String KEY_AGREE_PROTOCOL = "isAgreeProtocol";

	private final SharedPreferences preferences;

	private SharedInfoService(Context context) {
		preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static SharedInfoService getInstance(Context context) {
		return new SharedInfoService(context);
	}

	public boolean getIsAgreeProtocol() {
		// Stays false until setIsAgreeProtocol has been called.
		return preferences.getBoolean(KEY_AGREE_PROTOCOL, false);
	}

	public void setIsAgreeProtocol(boolean agree) {
		// apply writes to disk later but updates the in-memory values at once, so a following get
		// in the same process sees the new value.
		preferences.edit().putBoolean(KEY_AGREE_PROTOCOL, agree).apply();
	}
}
