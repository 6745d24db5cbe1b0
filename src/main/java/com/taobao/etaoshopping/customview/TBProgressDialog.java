/*
 * A ProgressDialog with a static show that sets the message, the indeterminate flag and whether it
 * can be cancelled, then shows the dialog and returns it so the caller can dismiss it.
 */
package com.taobao.etaoshopping.customview;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 进行中的提示框
 */
public class TBProgressDialog extends ProgressDialog {

	public TBProgressDialog(Context context) {
		super(context);
	}

	public static TBProgressDialog show(Context context, CharSequence message, boolean indeterminate, boolean cancelable) {
		TBProgressDialog dialog = new TBProgressDialog(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}
}
