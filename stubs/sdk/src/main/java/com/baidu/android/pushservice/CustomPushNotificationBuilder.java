package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for the push SDK's custom notification style (the push service can't run here): it keeps the layout,
 * view ids, flags and icons it is given; no notification is ever shown, since no push arrives.
 */
public class CustomPushNotificationBuilder {

	public final int layoutId;
	public final int iconId;
	public final int titleId;
	public final int textId;
	public int flags;
	public int defaults;
	public int statusbarIcon;
	public int layoutDrawable;

	public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int textId) {
		this.layoutId = layoutId;
		this.iconId = iconId;
		this.titleId = titleId;
		this.textId = textId;
	}

	public void setNotificationFlags(int flags) {
		this.flags = flags;
	}

	public void setNotificationDefaults(int defaults) {
		this.defaults = defaults;
	}

	public void setStatusbarIcon(int icon) {
		this.statusbarIcon = icon;
	}

	public void setLayoutDrawable(int drawable) {
		this.layoutDrawable = drawable;
	}
}
