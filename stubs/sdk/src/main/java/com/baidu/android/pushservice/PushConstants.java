package com.baidu.android.pushservice;

/**
 * Stand-in for the push SDK's constants (the push service can't run here): the one the app uses, and those of the
 * bind answer that PushManager.startWork sends to the app's push receiver (its action, method and content).
 */
public class PushConstants {

	public static final int LOGIN_TYPE_API_KEY = 0;
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String EXTRA_METHOD = "method";
	public static final String METHOD_BIND = "method_bind";
	public static final String EXTRA_CONTENT = "content";
}
