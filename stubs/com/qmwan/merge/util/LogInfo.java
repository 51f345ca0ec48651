package com.qmwan.merge.util;

import android.util.Log;

/** Stand-in for the ad aggregation SDK's logger: writes to the Android log. */
public class LogInfo {
	public static void info(String message) {
		Log.i("LogInfo", message);
	}
}
