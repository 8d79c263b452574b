package com.sina.weibo.sdk.api.a;

import android.content.Context;

/**
 * Stand-in for the Weibo SDK's share API (the Weibo client can't run here), under the member names the app calls:
 * a() = is the client installed, b() = does it support the API, a(boolean) = check the environment, c() = register
 * the app, a(j) = send the request. It answers as when the Weibo client is not installed: every answer is false.
 */
public class WeiboShareApi {

	private WeiboShareApi() {
	}

	public static WeiboShareApi create(Context context) {
		return new WeiboShareApi();
	}

	public boolean a() {
		return false;
	}

	public boolean b() {
		return false;
	}

	public boolean a(boolean showDialog) {
		return false;
	}

	public boolean c() {
		return false;
	}

	public boolean a(j request) {
		return false;
	}
}
