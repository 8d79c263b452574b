/*
 * Stores getApplicationContext() instead of the passed context, so a holder kept by a background
 * thread does not pin an activity.
 */
package cn.renvarel.infoplatform.sysu.main.custom;

import android.content.Context;

/**
 * 持有应用的Context，供后台线程使用
 */
public class AppContextHolder {

	public Context context;

	public AppContextHolder(Context context) {
		this.context = context.getApplicationContext();
	}
}
