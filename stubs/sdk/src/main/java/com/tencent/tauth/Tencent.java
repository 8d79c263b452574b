package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the QQ SDK's entry point (the QQ client can't run here). A share answers as when the QQ client is
 * not installed: the listener's onError, on the main thread, with the bundle untouched.
 */
public class Tencent {

	private Tencent() {
	}

	public static Tencent createInstance(Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		notInstalled(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		notInstalled(listener);
	}

	private static void notInstalled(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onError(new UiError("未安装QQ客户端"));
			}
		});
	}
}
