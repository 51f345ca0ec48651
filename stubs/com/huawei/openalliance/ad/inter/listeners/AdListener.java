package com.huawei.openalliance.ad.inter.listeners;

/** Stand-in for the Huawei ads SDK's splash ad listener. */
public interface AdListener {
	void onAdFailedToLoad(int errorCode);

	void onAdLoaded();

	void onAdDismissed();
}
