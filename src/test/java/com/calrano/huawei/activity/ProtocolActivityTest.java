/*
 * Robolectric tests that launch ProtocolActivity, drive its agreement dialog through the check box
 * and the buttons, and then check which activity is started and whether the activity finishes.
 * Each test sets the permission state through the shadow application. Within one test the stored
 * agreement carries over from one launch to the next.
 */
package com.calrano.huawei.activity;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.widget.CheckBox;

import com.qmhd.game.kzjr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProtocolActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private ProtocolActivity launch() {
		// setup runs the lifecycle through create, start and resume, so the dialog is already
		// showing when the activity is returned.
		return Robolectric.buildActivity(ProtocolActivity.class).setup().get();
	}

	private static AlertDialog dialog() {
		// Returns the most recent dialog, so comparing it before and after an action shows whether
		// a new dialog was built.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static CheckBox agreeBox() {
		return dialog().findViewById(android.R.id.checkbox);
	}

	private static void press(boolean agree, int button) {
		agreeBox().setChecked(agree);
		dialog().getButton(button).performClick();
		// Idling runs whatever the click posted to the main looper before the test checks the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertSplashStarted() {
		// getNextStartedActivity consumes the intent it returns, so each call checks a new start.
		assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void agreeingEntersSplashAndIsRemembered() {
		shadowOf(app).grantPermissions(READ_PHONE_STATE);
		ProtocolActivity activity = launch();
		assertEquals(app.getString(R.string.protocol_title), shadowOf(dialog()).getTitle());
		assertFalse(agreeBox().isChecked());
		assertFalse(shadowOf(dialog()).isCancelableOnTouchOutside());
		press(true, AlertDialog.BUTTON_POSITIVE);
		assertSplashStarted();
		assertTrue(activity.isFinishing());

		// The second launch, made after agreeing, finishes at once and starts splash. The same
		// latest dialog proves that no new dialog was built.
		AlertDialog shown = dialog();
		assertTrue(launch().isFinishing());
		assertSplashStarted();
		assertSame(shown, dialog());
	}

	@Test
	public void okWithoutTheBoxShowsTheDialogAgain() {
		shadowOf(app).grantPermissions(READ_PHONE_STATE);
		ProtocolActivity activity = launch();
		AlertDialog first = dialog();
		press(false, AlertDialog.BUTTON_POSITIVE);
		// Ok with the box unchecked stores false, and a fresh dialog replaces the first.
		assertNotSame(first, dialog());
		assertTrue(dialog().isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void okWithThePermissionMissingRequestsItAndTheAnswerDecides() {
		ProtocolActivity activity = launch();
		// No permission was granted, so ok asks for it whatever the box state.
		press(false, AlertDialog.BUTTON_POSITIVE);
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(new String[] {READ_PHONE_STATE}, request.requestedPermissions);
		assertFalse(activity.isFinishing());
		// -1 is PERMISSION_DENIED, and a denial finishes the activity.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {-1});
		assertTrue(activity.isFinishing());

		activity = launch();
		press(true, AlertDialog.BUTTON_POSITIVE);
		shadowOf(app).grantPermissions(READ_PHONE_STATE);
		// new int[1] is {0}, that is PERMISSION_GRANTED. Together with the checked box this leads
		// to splash, even with the earlier request code.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[1]);
		assertSplashStarted();
	}

	@Test
	public void cancelOrBackFinishes() {
		ProtocolActivity activity = launch();
		// Cancel finishes the activity even when the box is checked.
		press(true, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());

		activity = launch();
		// The back key cancels the dialog, which goes through the close listener; nothing is
		// started.
		dialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
