/*
 * Follows the launcher intent from screen to screen. Each round builds the named activity with its
 * intent, grants whatever it asks for, accepts a showing dialog, runs the clock for 15 seconds,
 * prints selected logs and takes the latest started intent as the next screen. The run ends when a
 * screen starts nothing. It prints instead of asserting, so it fails only when something throws.
 */
package com.qmhd.game.kzjr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android would and plays the host's and the user's part: grants what is asked,
 * agrees in the dialog, lets the clock run and starts what each screen starts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The intent comes from the manifest's launcher entry; a null here means the loop never
		// runs.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (intent != null) {
			String name = intent.getComponent().getClassName();
			System.out.println("screen: " + name);
			// asSubclass throws if the named class is not an Activity.
			Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
			PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
			if (request != null) {
				System.out.println("  grants " + String.join(", ", request.requestedPermissions));
				shadowOf(app).grantPermissions(request.requestedPermissions);
				// new int[n] is all zeros, that is PERMISSION_GRANTED for every permission asked.
				activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The latest dialog may belong to an earlier screen, so one that is no longer showing
			// is skipped.
			if (dialog != null && dialog.isShowing()) {
				System.out.println("  dialog: " + shadowOf(dialog).getTitle() + "; checks the box, presses ok");
				((CheckBox) dialog.findViewById(android.R.id.checkbox)).setChecked(true);
				((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
			for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
				// contains matches any tag that is a substring of the list, so a tag such as
				// "Agent" would print too.
				if ("SplashActivity AgentBridge AdOperateManager".contains(item.tag)) {
					System.out.println("  " + item.tag + ": " + item.msg);
				}
			}
			// Clearing leaves the next screen printing only its own logs.
			ShadowLog.clear();
			// The latest started activity; the permission screen was answered above.
			intent = shadowOf(app).getNextStartedActivity();
			// Clearing drops older starts, such as a settings intent, so the next round does not
			// pick them up.
			shadowOf(app).clearNextStartedActivities();
		}
		System.out.println("nothing more is started");
	}
}
