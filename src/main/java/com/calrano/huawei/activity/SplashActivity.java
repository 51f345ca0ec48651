/*
 * Shows a Huawei PPS splash ad and then launches UnityPlayerActivity. onCreate goes fullscreen,
 * sets default position ids, and on API 23+ asks for READ_PHONE_STATE before initSdk. initSdk lets
 * cached ad configuration override those ids and then calls loadAd. loadAd returns the user to
 * ProtocolActivity if the agreement is not recorded; otherwise it configures the PPSSplashView and
 * posts MSG_AD_DELAY, whose handler calls requestAd, which in turn arms the timeout. jump is the
 * single way into the game, and the hasPaused guard lets it launch at most once until onRestart
 * clears the guard.
 */
package com.calrano.huawei.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.HiAdSplash;
import com.huawei.openalliance.ad.inter.listeners.AdListener;
import com.huawei.openalliance.ad.views.PPSSplashView;
import com.qmhd.game.kzjr.R;
import com.qmwan.merge.agent.AgentBridge;
import com.qmwan.merge.agent.huawei.util.SharedInfoService;
import com.qmwan.merge.agent.huawei.util.UiHelper;
import com.qmwan.merge.manager.AdOperateManager;
import com.qmwan.merge.util.LogInfo;
import com.qmwan.merge.util.SdkInfo;
import com.calrano.kzjr.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	private static final String TAG = "SplashActivity";
	public static String AD_INFO_FILE = "adListInfoData";
	public static final String SPLASH_ADID = "5b6763399bf311e6af7500163e291137";

	private int deviceType = 4;
	private static final int AD_TIMEOUT = 10000;
	private static final int MSG_AD_TIMEOUT = 1001;
	private static final int MSG_AD_DELAY = 1002;
	/**
	 * The handler is built on the thread that constructs the activity, so both delayed messages
	 * run on the UI thread alongside the view calls.
	 */
	private Handler timeoutHandler =
			new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if (msg.what == MSG_AD_TIMEOUT) {
						// hasWindowFocus表示Activity窗口是否获得焦点。
						// 如果Activity 切换到后台，也就是用户点击Home键到桌面或别的Activity
						// 的时候，hasWindowFocus()的值为false,也就是说没有获得焦点。
						if (hasWindowFocus()) {
							// If the window lacks focus when the timeout fires, no jump happens
							// here; onRestart performs it when the user comes back.
							jump();
						}
					}else if (msg.what == MSG_AD_DELAY) {
						requestAd();
					}
					// Returning false also lets the Handler's own handleMessage run after this
					// callback.
					return false;
				}
			});
	private int orientation = 1;
	/**
	 * This is replaced in onCreate when the app defines a drawable named default_slogan;
	 * getIdentifier returns 0 when no such drawable exists.
	 */
	private int defaultSlogan = R.drawable.default_slogan_huawei;
	/**
	 * This guard keeps jump from starting the game twice; it is set on the first jump and in
	 * onStop, and cleared in onRestart.
	 */
	private boolean hasPaused = false;
	String appid = "YOUR_APP_ID";
	String channel = "huawei";

	/**
	 * These static fields get defaults in onCreate and may be overwritten by parserJson before
	 * loadAd builds the slot from them.
	 */
	static String mPosId;// 广告位id,唯一标志
	static String mPositionName;// 广告位置名字
	static String mAdSid;// 媒体ID,唯一标志

	PPSSplashView splashAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		// 设置成全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		int sloganId = this.getResources().getIdentifier("default_slogan", "drawable", this.getPackageName());
		if (sloganId != 0) {
			defaultSlogan = sloganId;
		}

		mPosId = "q8s6cz5pnq";
		mPositionName = "splash";
		mAdSid = "";

		// Below API 23 there are no runtime permissions, so the SDK starts at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			checkAndRequestPermission();
		} else {
			initSdk();
		}

	}

	private void loadAd() {

		if (!SharedInfoService.getInstance(this).getIsAgreeProtocol()) {
			Intent intent = new Intent(SplashActivity.this, ProtocolActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		setContentView(R.layout.activityh_splash2);
		// In multi-window mode the ad is skipped and the game opens directly.
		if (isMultiWin()) {
			jump();
			return;
		}

		HiAd.getInstance(this).enableUserInfo(true);
		if (UiHelper.isLandscape(this)) {
			// 横屏显示开屏
			orientation = 0;
		} else {
			orientation = 1;
		}

		// 设置广告ID
		List<String> adIds = new ArrayList<String>(1);
		adIds.add(mPosId);
		AdSlotParam.Builder builder = new AdSlotParam.Builder();
		// 发起非测试广告请求
		builder.setAdIds(adIds).setTest(false).setDeviceType(deviceType).setOrientation(orientation);
		HiAdSplash.getInstance(this).setSloganDefTime(2000);

		// When the SDK reports no splash is available for this slot, the game opens without
		// waiting.
		if (!HiAdSplash.getInstance(this).isAvailable(builder.build())) {
			jump();
			return;
		}

		splashAdView = findViewById(R.id.splash_ad_view);
		splashAdView.setAdSlotParam(builder.build());
		splashAdView.setSloganResId(defaultSlogan);
		splashAdView.setLogo(findViewById(R.id.logo));

		Resources resources = getResources();
		// The logo falls back from ic_launcher to app_icon; if neither exists, 0 is passed.
		int logoResId = resources.getIdentifier("ic_launcher", "drawable", getPackageName());
		if (logoResId == 0) {
			logoResId = resources.getIdentifier("app_icon", "drawable", getPackageName());
		}
		splashAdView.setLogoResId(logoResId);
		splashAdView.setMediaNameResId(com.example.mesdk.R.string.app_name);

		splashAdView.setAdListener(new AdListener() {

			// A failed load does not jump; the aggregation SDK shows its splash, and any pending
			// timeout can still move on to the game.
			public void onAdFailedToLoad(int errorCode) {
				Log.d(TAG, "onAdFailedToLoad: " + errorCode);
				// 加载失败时交由聚合SDK展示开屏
				AgentBridge.showSplash(mPositionName);
			}

			// A successful load counts fill and show together and resets the huawei Splash retry
			// state.
			public void onAdLoaded() {
				Log.d(TAG, "onAdLoaded");
				AdOperateManager.getInstance().countFill(mAdSid);
				AdOperateManager.getInstance().countShow(mPositionName, mAdSid);
				AgentBridge.resetTryShow("huawei", "Splash");
			}

			public void onAdDismissed() {
				Log.d(TAG, "onAdDismissed");
				jump();
			}

		});
		// The request itself is sent 3 s later by the handler, in requestAd.
		timeoutHandler.sendEmptyMessageDelayed(MSG_AD_DELAY, 3000);

	}


	private void requestAd() {
		Log.d(TAG, "loadAd");
		splashAdView.loadAd();
		AdOperateManager.getInstance().countRequest(mAdSid);

		// Removing any earlier timeout first leaves only one pending; for example, the request
		// goes out 3 s after loadAd and the timeout fires 10 s after that, at 13 s.
		timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
		timeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, AD_TIMEOUT);
	}

	public synchronized static Drawable getIconDrawable(Context context) {
		PackageManager pm = null;
		ApplicationInfo info = null;
		try {
			pm = context.getApplicationContext().getPackageManager();
			info = pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException ignored) {
		}
		return pm.getApplicationIcon(info);
	}

	// 跳转到主页面
	private void jump() {
		// Every exit path (dismissal, timeout, multi-window, restart) funnels through this check.
		if (!hasPaused) {
			hasPaused = true;
			Log.d(TAG, "jump into application");
			Intent intent = new Intent(SplashActivity.this, UnityPlayerActivity.class);
			startActivity(intent);
			AgentBridge.adClose("Splash");
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Switching into multi-window mode after creation also skips the rest of the ad.
		if (isMultiWin()) {
			jump();
			return;
		}
	}

	@Override
	protected void onStop() {
		// 界面不可见时取消超时跳转，并阻止后续的跳转逻辑
		timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
		hasPaused = true;
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Clearing the guard and jumping at once means a return to this screen goes straight to
		// the game instead of waiting for the ad.
		hasPaused = false;
		jump();
	}

	@TargetApi(Build.VERSION_CODES.N)
	private boolean isMultiWin() {
		// The version test short-circuits first, because isInMultiWindowMode exists only from API
		// 24.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode();
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void checkAndRequestPermission() {
		List<String> lackedPermission = new ArrayList<>();
		if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
			lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
		}
		// 权限都已经有了，那么直接调用SDK
		if (lackedPermission.size() == 0) {
			initSdk();
		}
		// 请求权限方法
		else {
			String[] requestPermissions = new String[lackedPermission.size()];
			lackedPermission.toArray(requestPermissions);
			// Request code 1024 is the only code onRequestPermissionsResult treats as success.
			requestPermissions(requestPermissions, 1024);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A different request code or any denial takes the else branch.
		if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
			initSdk();
		} else {
			// 如果用户没有授权，那么应该说明意图，引导用户去设置里面授权。
			Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + getPackageName()));
			startActivity(intent);

			// initSdk runs in both branches, so the ad flow goes on while the settings screen is
			// opened.
			initSdk();
		}
	}

	private boolean hasAllPermissionsGranted(int[] grantResults) {
		// An empty grantResults array yields true, because the loop never finds a denial.
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * parserJson must run before loadAd so that ids from the cached configuration reach the
	 * AdSlotParam.
	 */
	public void initSdk() {
		SdkInfo.setActivity(this);
		parserJson(getAdDataSource(this));
		loadAd();
	}
	public String getAdDataSource(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(AD_INFO_FILE, MODE_PRIVATE);
		// The empty default makes parserJson return without touching the ids.
		return preferences.getString("AdDataSource", "");
	}

	/**
	 * Expects code 200 and a biz.suppliers array; for each supplier typed huawei it scans units,
	 * and each Splash unit overwrites mPosId and mAdSid, so the last match wins. optString returns
	 * an empty string for missing keys, which then replaces the defaults. A non-object array
	 * element throws JSONException, which is caught; any ids set before that element remain.
	 */
	public void parserJson(String json) {
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				int code = jsonObject.optInt("code");
				if (code != 200) {
					return;
				}
				JSONObject biz = jsonObject.optJSONObject("biz");
				if (biz == null) {
					return;
				}
				JSONArray suppliers = biz.optJSONArray("suppliers");
				LogInfo.info("set ad soucrce:" + suppliers);
				if (suppliers == null) return;
				for (int i = 0; i < suppliers.length(); i++) {
					JSONObject jObject = suppliers.getJSONObject(i);
					String type = jObject.optString("type");

					if ("huawei".equals(type)) {
						JSONArray units = jObject.optJSONArray("units");
						if (units == null) continue;
						for (int j = 0; j < units.length(); j++) {
							JSONObject unit = units.getJSONObject(j);
							String unitType = unit.optString("unitType");
							if ("Splash".equals(unitType)) {
								mPosId = unit.optString("unitId");
								mAdSid = unit.optString("adSid");
							}

						}

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
