package com.stats.agent;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK (it can't run here). It keeps the members the app calls and only writes
 * them to the device log; nothing leaves the machine.
 */
public class StatsAgent {

	private static final String TAG = "StatsAgent";

	public static void init(Context context) {
		Log.d(TAG, "init");
	}

	public static void onPageStart(String page) {
		Log.d(TAG, "page start " + page);
	}

	public static void onPageEnd(String page) {
		Log.d(TAG, "page end " + page);
	}

	public static void onPause(Context context) {
		Log.d(TAG, "pause " + context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		Log.d(TAG, "resume " + context.getClass().getSimpleName());
	}
}
