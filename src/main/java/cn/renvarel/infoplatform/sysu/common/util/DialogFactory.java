/*
 * Builds a fresh modal progress dialog with a fixed loading message; callers show and dismiss it
 * themselves.
 */
package cn.renvarel.infoplatform.sysu.common.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class DialogFactory {

	public static Dialog createLoadingDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		// Non-cancelable, so the back key cannot close it and only dismiss() ends it.
		dialog.setCancelable(false);
		return dialog;
	}
}
