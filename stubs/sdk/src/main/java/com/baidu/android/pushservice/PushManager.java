package com.baidu.android.pushservice;

import java.util.List;
import java.util.Random;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the push SDK's PushManager (the push service can't run here). It logs what the app gives it (the
 * notification builder, the tags) and sends nothing off the machine. startWork binds this device as the push
 * service does: the bind answer, with a user id and a channel id the stand-in makes up (new ones each time), goes
 * to the app's push receiver as a broadcast, with only the members the receiver reads.
 */
public class PushManager {

	private static final String TAG = "PushManager";

	public static void startWork(Context context, int loginType, String key) {
		Log.d(TAG, "startWork " + loginType);
		Random random = new Random();
		String answer = "{\"response_params\":{\"user_id\":\"" + (random.nextLong() & Long.MAX_VALUE)
				+ "\",\"channel_id\":\"" + (random.nextLong() & Long.MAX_VALUE) + "\"}}";
		context.sendBroadcast(new Intent(PushConstants.ACTION_RECEIVE).setPackage(context.getPackageName())
				.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND)
				.putExtra(PushConstants.EXTRA_CONTENT, answer.getBytes()));
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder notificationBuilder) {
		Log.d(TAG, "setNotificationBuilder " + id);
	}

	public static void setTags(Context context, List<String> newTags) {
		Log.d(TAG, "setTags " + newTags);
	}
}
