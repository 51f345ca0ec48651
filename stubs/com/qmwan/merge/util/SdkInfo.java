package com.qmwan.merge.util;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the ad aggregation SDK's settings: logs the activity it is given. */
public class SdkInfo {
	public static void setActivity(Activity activity) {
		Log.i("SdkInfo", "setActivity " + activity.getClass().getSimpleName());
	}
}
