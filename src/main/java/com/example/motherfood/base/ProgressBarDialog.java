package com.example.motherfood.base;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog held by the base activity and fragment as mProgressBar.
 */
public class ProgressBarDialog {

	private Context context;
	private ProgressDialog dialog;

	public ProgressBarDialog(Context context) {
		this.context = context;
	}

	public void show() {
		show("加载中...");
	}

	public void show(int resId) {
		show(context.getString(resId));
	}

	public void show(String message) {
		if (dialog == null) {
			dialog = new ProgressDialog(context);
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.setMessage(message);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
