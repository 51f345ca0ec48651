/*
 * Checks runtime permissions for the current process and asks the activity for any that are
 * missing. verifyPermissions is true only when getDenyPermissions returns an empty array.
 */
package com.qmwan.merge.agent.huawei.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
	/** The runtime permissions the app declares and asks for. */
	public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

	public static boolean verifyPermissions(Context context, String[] permissions) {
		return getDenyPermissions(context, permissions).length == 0;
	}

	/** The permissions not granted; empty when all are. */
	public static String[] getDenyPermissions(Context context, String[] permissions) {
		List<String> denied = new ArrayList<>();
		for (String permission : permissions) {
			// The check uses this process's pid and uid, so it answers for the app itself. An
			// empty input array gives an empty result, so verifyPermissions returns true for it.
			if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		return denied.toArray(new String[0]);
	}

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		// The answer arrives later in the activity's onRequestPermissionsResult, with this
		// requestCode.
		activity.requestPermissions(permissions, requestCode);
	}
}
