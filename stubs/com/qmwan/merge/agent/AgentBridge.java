package com.qmwan.merge.agent;

import android.util.Log;

/** Stand-in for the ad aggregation SDK's bridge: logs what it is told. */
public class AgentBridge {
	private static final String TAG = "AgentBridge";

	public static void showSplash(String positionName) {
		Log.i(TAG, "showSplash " + positionName);
	}

	public static void resetTryShow(String supplier, String adType) {
		Log.i(TAG, "resetTryShow " + supplier + " " + adType);
	}

	public static void adClose(String adType) {
		Log.i(TAG, "adClose " + adType);
	}
}
