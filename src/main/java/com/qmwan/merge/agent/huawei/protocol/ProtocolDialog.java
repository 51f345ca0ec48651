/*
 * Builds the whole dialog in the constructor and wires both buttons and the cancel path to two
 * listener fields that are filled only later, through setCallback and setICloseDlgListener. The
 * lambdas read those fields when they fire, not when the dialog is built, so both setters must be
 * called before the user can press a button or the back key.
 */
package com.qmwan.merge.agent.huawei.protocol;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.qmhd.game.kzjr.R;
import com.qmwan.merge.agent.huawei.util.SharedInfoService;

/**
 * The agreement dialog: the title, the given content, an "agree" check box and ok and cancel
 * buttons. Ok stores the box's state as the agreement; back closes it.
 */
public class ProtocolDialog extends AlertDialog {
	public interface ProtocolDialogCallback {
		void okCallback(boolean isChecked);

		void cancelCallback();
	}

	private ProtocolDialogCallback callback;
	private ICloseDlgListener closeDlgListener;

	public ProtocolDialog(Context context, String title, View content) {
		super(context);
		setTitle(title);
		CheckBox agree = new CheckBox(context);
		// The platform id lets code that holds only the dialog, such as the tests, find the box
		// with findViewById.
		agree.setId(android.R.id.checkbox);
		agree.setText(R.string.protocol_agree);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(content);
		layout.addView(agree);
		setView(layout);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> {
			// The box state is stored before dismissing and calling back. An unchecked box writes
			// false and overwrites an earlier true.
			SharedInfoService.getInstance(context).setIsAgreeProtocol(agree.isChecked());
			dismiss();
			callback.okCallback(agree.isChecked());
		});
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> {
			// dismiss, unlike cancel, does not fire the cancel listener, so this button reaches
			// only cancelCallback and stores nothing.
			dismiss();
			callback.cancelCallback();
		});
		setOnCancelListener(dialog -> closeDlgListener.onCloseDlg());
	}

	public void setCallback(ProtocolDialogCallback callback) {
		this.callback = callback;
	}

	public void setICloseDlgListener(ICloseDlgListener listener) {
		this.closeDlgListener = listener;
	}
}
