package com.qmwan.merge.manager;

import android.util.Log;

/** Stand-in for the ad aggregation SDK's statistics: logs each count it is told. */
public class AdOperateManager {
	private static final String TAG = "AdOperateManager";
	private static final AdOperateManager INSTANCE = new AdOperateManager();

	public static AdOperateManager getInstance() {
		return INSTANCE;
	}

	public void countRequest(String adSid) {
		Log.i(TAG, "countRequest " + adSid);
	}

	public void countFill(String adSid) {
		Log.i(TAG, "countFill " + adSid);
	}

	public void countShow(String positionName, String adSid) {
		Log.i(TAG, "countShow " + positionName + " " + adSid);
	}
}
