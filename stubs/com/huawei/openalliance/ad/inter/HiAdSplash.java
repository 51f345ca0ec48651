package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;

/** Stand-in for the Huawei ads SDK's HiAdSplash: the slogan time, and which slots can show. */
public class HiAdSplash {
	private static final HiAdSplash INSTANCE = new HiAdSplash();
	private int sloganDefTime;

	public static HiAdSplash getInstance(Context context) {
		return INSTANCE;
	}

	public void setSloganDefTime(int time) {
		sloganDefTime = time;
	}

	public int getSloganDefTime() {
		return sloganDefTime;
	}

	/** A slot can show when it names an ad id. */
	public boolean isAvailable(AdSlotParam param) {
		return !param.getAdIds().isEmpty();
	}
}
