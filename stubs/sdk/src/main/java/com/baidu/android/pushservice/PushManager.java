package com.baidu.android.pushservice;

import java.util.List;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the push SDK's PushManager (the push service can't run here). It logs what the app gives it (the
 * notification builder, the tags) and sends nothing.
 */
public class PushManager {

	private static final String TAG = "PushManager";

	public static void startWork(Context context, int loginType, String key) {
		Log.d(TAG, "startWork " + loginType);
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder notificationBuilder) {
		Log.d(TAG, "setNotificationBuilder " + id);
	}

	public static void setTags(Context context, List<String> newTags) {
		Log.d(TAG, "setTags " + newTags);
	}
}
