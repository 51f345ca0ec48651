/*
 * Tests SplashActivity against the ad stubs. launch grants phone state, marks the agreement and
 * writes the ad configuration under "AdDataSource" in "adListInfoData" before setup, so the
 * activity finds all three while it is being created. Time-driven behaviour is checked by
 * advancing the main looper clock and then looking for the stubs' log lines and for the next
 * started intent.
 */
package com.calrano.huawei.activity;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.Settings;

import com.calrano.kzjr.UnityPlayerActivity;
import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.qmhd.game.kzjr.R;
import com.qmwan.merge.agent.huawei.util.SharedInfoService;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	private static final String GAME = UnityPlayerActivity.class.getName();
	private final Application app = RuntimeEnvironment.getApplication();

	private ActivityController<SplashActivity> launch(String adDataSource) {
		shadowOf(app).grantPermissions(READ_PHONE_STATE);
		SharedInfoService.getInstance(app).setIsAgreeProtocol(true);
		// commit writes synchronously, so the value is in place before setup reads it.
		app.getSharedPreferences("adListInfoData", 0).edit().putString("AdDataSource", adDataSource).commit();
		return Robolectric.buildActivity(SplashActivity.class).setup();
	}

	private static String config(String supplier, String unitType, String unitId) {
		// For example config("huawei", "Splash", "unit7") gives
		// {code:200,biz:{suppliers:[{type:huawei,units:[{unitType:Splash,unitId:'unit7',adSid:sid}]}]}},
		// with adSid always sid.
		return "{code:200,biz:{suppliers:[{type:" + supplier + ",units:[{unitType:" + unitType + ",unitId:'" + unitId + "',adSid:sid}]}]}}";
	}

	private String nextStarted() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// An intent without a component, such as the settings action, gives its action string;
		// null means nothing more was started.
		return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
	}

	private static boolean logged(String tag, String message) {
		// The message must match exactly, including a trailing space left by an empty sid.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
	}

	private static void runFor(int seconds) {
		// idleFor moves the looper clock forward and runs every task that falls due, delayed posts
		// included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void phoneStateIsAskedForAndEitherAnswerGoesOn() {
		// Runs without granting or agreeing first, once for each answer.
		for (int answer : new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
			SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
			PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
			assertArrayEquals(new String[] {READ_PHONE_STATE}, request.requestedPermissions);
			assertEquals(1024, request.requestCode);
			activity.onRequestPermissionsResult(1024, request.requestedPermissions, new int[] {answer});
			// Not agreed yet: initSdk hands over to the agreement screen.
			assertEquals(ProtocolActivity.class.getName(), nextStarted());
			assertTrue(activity.isFinishing());
			boolean denied = answer == PackageManager.PERMISSION_DENIED;
			assertEquals(denied, Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(nextStarted()));
			// Only a denial opens the app details settings and shows exactly one toast.
			assertEquals(denied ? 1 : 0, ShadowToast.shownToastCount());
			// Clearing keeps the second pass from seeing the first pass's intents.
			shadowOf(app).clearNextStartedActivities();
		}
	}

	@Test
	public void aHuaweiSplashUnitSetsTheSlotAndAnythingElseLeavesTheDefaults() {
		launch(config("huawei", "Splash", "unit7"));
		assertEquals("unit7", SplashActivity.mPosId);
		assertEquals("sid", SplashActivity.mAdSid);
		// A non-200 code, a missing biz, another supplier and a non-Splash unit each restore the
		// default id and an empty sid. The statics are rewritten on every launch rather than kept
		// from unit7.
		for (String other : new String[] {"{code:500,biz:{}}", "{code:200}", config("gdt", "Splash", "x"), config("huawei", "Banner", "x")}) {
			launch(other);
			assertEquals("q8s6cz5pnq", SplashActivity.mPosId);
			assertEquals("", SplashActivity.mAdSid);
		}
	}

	@Test
	public void theSplashAdIsRequestedShownAndDismissedIntoTheGame() {
		// An empty source leaves the default slot.
		SplashActivity activity = launch("").get();
		AdSlotParam slot = activity.splashAdView.getAdSlotParam();
		assertEquals(Collections.singletonList("q8s6cz5pnq"), slot.getAdIds());
		assertEquals(4, slot.getDeviceType());
		// A portrait launch gives orientation 1, against 0 in the landscape test.
		assertEquals(1, slot.getOrientation());
		runFor(2);
		// After 2 seconds nothing has been counted; "countRequest " is the message for the empty
		// sid.
		assertFalse(logged("AdOperateManager", "countRequest "));
		runFor(1);
		// By 3 seconds the ad has been shown and counted under position splash.
		assertTrue(logged("AdOperateManager", "countShow splash "));
		assertTrue(logged("AgentBridge", "resetTryShow huawei Splash"));
		assertNull(nextStarted());
		runFor(2);
		// The stub dismisses the ad after the slogan time, and that enters the game.
		assertEquals(GAME, nextStarted());
		assertTrue(logged("AgentBridge", "adClose Splash"));
		assertTrue(activity.isFinishing());
		runFor(15);
		// A further 15 seconds starts nothing, so the game is entered only once.
		assertNull(nextStarted());
	}

	@Test
	public void aFailedAdGoesToTheAggregatorThenTheTimeoutEntersTheGame() {
		// An empty unit id makes the stub fail to load. The window is also given focus.
		launch(config("huawei", "Splash", "")).windowFocusChanged(true);
		runFor(3);
		assertTrue(logged("AgentBridge", "showSplash splash"));
		runFor(9);
		// The fallback enters the game between 12 and 13 seconds after launch.
		assertNull(nextStarted());
		runFor(1);
		assertEquals(GAME, nextStarted());
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeAsksForALandscapeSlot() {
		assertEquals(0, launch("").get().splashAdView.getAdSlotParam().getOrientation());
	}

	@Test
	public void multiWindowSkipsTheAd() {
		ActivityController<SplashActivity> controller = launch("");
		shadowOf(controller.get()).setInMultiWindowMode(true);
		controller.configurationChange(new Configuration());
		// Entering multi-window during a configuration change goes straight to the game.
		assertEquals(GAME, nextStarted());

		controller = Robolectric.buildActivity(SplashActivity.class);
		shadowOf(controller.get()).setInMultiWindowMode(true);
		controller.setup();
		assertEquals(GAME, nextStarted());
		// When multi-window is already on before setup, the ad view is never built.
		assertNull(controller.get().splashAdView);
	}

	@Test
	public void stoppingHoldsTheJumpAndComingBackEntersTheGame() {
		ActivityController<SplashActivity> controller = launch(config("huawei", "Splash", ""));
		controller.pause().stop();
		// While the activity is stopped, 20 seconds pass with no start.
		runFor(20);
		assertNull(nextStarted());
		controller.restart();
		assertEquals(GAME, nextStarted());
	}

	@Test
	public void theIconIsTheAppIcon() {
		// The host's package manager hands out the icon that the manifest names.
		assertEquals(R.drawable.app_icon, app.getApplicationInfo().icon);
		Drawable icon = app.getDrawable(R.drawable.app_icon);
		shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), icon);
		// The same object proves the icon comes from the package manager and is not loaded anew.
		assertSame(icon, SplashActivity.getIconDrawable(launch("").get()));
	}
}
