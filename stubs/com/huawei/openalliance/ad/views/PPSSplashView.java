package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.HiAdSplash;
import com.huawei.openalliance.ad.inter.listeners.AdListener;

/**
 * Stand-in for the Huawei ads SDK's splash view. It has no ad server: for a slot that names an ad
 * id it shows the slogan image as the ad, with the logo bar, and dismisses it after the slogan
 * time; an empty ad id fails to load. Listeners are told on the main looper.
 */
public class PPSSplashView extends FrameLayout {
	public static final int ERROR_CODE_NO_AD = 204;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdSlotParam adSlotParam;
	private AdListener adListener;
	private View logo;
	private int sloganResId;
	private int logoResId;
	private int mediaNameResId;

	public PPSSplashView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdSlotParam(AdSlotParam adSlotParam) {
		this.adSlotParam = adSlotParam;
	}

	public AdSlotParam getAdSlotParam() {
		return adSlotParam;
	}

	public void setSloganResId(int sloganResId) {
		this.sloganResId = sloganResId;
	}

	public void setLogo(View logo) {
		this.logo = logo;
	}

	public void setLogoResId(int logoResId) {
		this.logoResId = logoResId;
	}

	public void setMediaNameResId(int mediaNameResId) {
		this.mediaNameResId = mediaNameResId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd() {
		if (TextUtils.isEmpty(adSlotParam.getAdIds().get(0))) {
			handler.post(() -> adListener.onAdFailedToLoad(ERROR_CODE_NO_AD));
			return;
		}
		handler.post(() -> {
			ImageView slogan = new ImageView(getContext());
			slogan.setImageResource(sloganResId);
			addView(slogan, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			if (logo instanceof TextView) {
				((TextView) logo).setText(mediaNameResId);
				((TextView) logo).setCompoundDrawablesWithIntrinsicBounds(logoResId, 0, 0, 0);
			}
			logo.setVisibility(VISIBLE);
			adListener.onAdLoaded();
			handler.postDelayed(() -> adListener.onAdDismissed(), HiAdSplash.getInstance(getContext()).getSloganDefTime());
		});
	}
}
