package com.baidu.android.pushservice;

/** Stand-in for the push SDK's constants (the push service can't run here): the one the app uses. */
public class PushConstants {

	public static final int LOGIN_TYPE_API_KEY = 0;
}
