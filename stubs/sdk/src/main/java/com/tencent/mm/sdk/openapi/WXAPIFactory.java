package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Stand-in for the WeChat SDK's factory (the WeChat client can't run here). Its API answers as when the WeChat
 * client is not installed: not installed, not supported, API level 0, nothing sent.
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context) {
		return new IWXAPI() {
			public boolean isWXAppInstalled() {
				return false;
			}

			public boolean isWXAppSupportAPI() {
				return false;
			}

			public int getWXAppSupportAPI() {
				return 0;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				return false;
			}
		};
	}
}
