package com.tencent.mapapi.gps;

import android.content.Context;

import java.net.URL;

/**
 * The application context the SDK was initialized with.
 */
public final class AppContext {
	private static Context context = null;

	static void setContext(Context ctx) {
		// Keeps the application context, not an activity, in the static field. null clears it and
		// makes isReady false.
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

	/** true when the server list says the URL's host is reached by its addresses */
	public static boolean isDnsUrl(String url) {
		try {
			DnsEntry entry = ServerListManager.getInstance().findDnsEntry(new URL(url).getHost());
			return entry != null && entry.usedIp;
		} catch (Exception e) {
			// A malformed URL or a failed lookup counts as not reached by address.
			return false;
		}
	}
}
