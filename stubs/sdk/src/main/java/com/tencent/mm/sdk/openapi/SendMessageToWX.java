package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat SDK's send request (the WeChat client can't run here): to a chat or to Moments. */
public class SendMessageToWX {

	public static class Req {

		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
