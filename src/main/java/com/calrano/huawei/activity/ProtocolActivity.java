/*
 * Decides whether to show the agreement dialog or go on to SplashActivity, using the agreement
 * flag stored in SharedInfoService. onCreate reads the flag through initProtocol: if it is unset
 * the protocol dialog is shown, and if it is set the activity forwards to the splash screen.
 * Accepting the dialog leads to a runtime-permission check that either reruns initProtocol or
 * requests the missing permissions. Cancelling or closing the dialog, or any permission outcome
 * short of all granted, finishes the activity. This class only reads the flag and never writes it.
 */
package com.calrano.huawei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.qmhd.game.kzjr.R;
import com.qmwan.merge.agent.huawei.protocol.ICloseDlgListener;
import com.qmwan.merge.agent.huawei.protocol.ProtocolDialog;
import com.qmwan.merge.agent.huawei.util.PermissionUtil;
import com.qmwan.merge.agent.huawei.util.SharedInfoService;

public class ProtocolActivity extends Activity implements ProtocolDialog.ProtocolDialogCallback, ICloseDlgListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initProtocol();
	}

	/**
	 * 先判断是否同意过协议和隐私政策，如果已经同意过，就直接进入到splash页面。
	 * 如果没有同意过，先弹出协议框。
	 */
	private void initProtocol() {
		if (!SharedInfoService.getInstance(this).getIsAgreeProtocol()) {
			showProtocol();
		} else {
			enterSplash();
		}
	}

	/**
	 * 弹出协议框，并且将返回的dialogView进行事件监听处理；
	 * 这里有两个事件需要处理，一个是关闭对话框的监听，另外一个是对话框取消的回调接口，都需要finish掉ProtocolActivity
	 */
	private void showProtocol() {
		// The view is inflated with no parent because ProtocolDialog hosts it as its content.
		View dialogView = LayoutInflater.from(this).inflate(R.layout.protocol_dialog_content, null);
		ProtocolDialog dialog = new ProtocolDialog(this, getString(R.string.protocol_title), dialogView);
		dialog.setCallback(this);
		dialog.setICloseDlgListener(this);
		// Taps outside the dialog do not cancel it, so it stays up until its own ok, cancel or
		// close paths run.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void enterSplash() {
		System.out.println("enterSplash");
		Intent intent = new Intent(ProtocolActivity.this, SplashActivity.class);
		startActivity(intent);
		// Finishing here keeps this activity out of the back stack behind the splash screen.
		finish();
	}

	@Override
	public void okCallback(boolean isChecked) {
		// isChecked is ignored; only the permission state decides what happens next.
		handleRuntimePermission();
	}

	@Override
	public void cancelCallback() {
		finish();
	}

	@Override
	public void onCloseDlg() {
		finish();
	}

	/**
	 * 检查运行时权限，权限都已授予则继续流程，否则申请未授予的权限
	 */
	private void handleRuntimePermission() {
		if (PermissionUtil.verifyPermissions(this, PermissionUtil.PERMISSIONS)) {
			initProtocol();
		} else {
			String[] denyPermissions = PermissionUtil.getDenyPermissions(this, PermissionUtil.PERMISSIONS);
			// If verification fails but no denied permission is reported, there is nothing left to
			// request, so the activity closes.
			if (denyPermissions == null || denyPermissions.length == 0) {
				finish();
			} else {
				// Request code 0 is not checked in onRequestPermissionsResult, which verifies the
				// full PERMISSIONS list again.
				PermissionUtil.requestPermissions(this, denyPermissions, 0);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Granted: the agreement check runs again, as when all were granted at once; else it closes.
		if (PermissionUtil.verifyPermissions(this, PermissionUtil.PERMISSIONS)) {
			initProtocol();
		} else {
			finish();
		}
	}
}
