package com.tencent.mapapi.gps;

import android.content.Context;

import java.net.URL;

/**
 * The application context the SDK was initialized with.
 */
public final class AppContext {
	private static Context context = null;

	static void setContext(Context ctx) {
		context = ctx == null ? null : ctx.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	public static boolean isReady() {
		return context != null;
	}

	public static boolean hasNetwork() {
		return context != null && MapUtils.isNetworkAvailable(context);
	}

	/** true when the server list holds addresses for the URL's host */
	public static boolean isDnsUrl(String url) {
		try {
			return ServerListManager.getInstance().findDnsEntry(new URL(url).getHost()) != null;
		} catch (Exception e) {
			return false;
		}
	}
}
