/*
 * Tells whether the device has a connected active network, asking ConnectivityManager again on
 * every call.
 */
package cn.renvarel.infoplatform.sysu.main.custom;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 检查网络连接
 */
public class ConnectionChecker {

	private final Context context;

	public ConnectionChecker(Context context) {
		this.context = context;
	}

	/**
	 * @return 有可用的网络连接时为true
	 */
	public boolean isConnected() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo returns null and the result is false.
		return info != null && info.isConnected();
	}
}
