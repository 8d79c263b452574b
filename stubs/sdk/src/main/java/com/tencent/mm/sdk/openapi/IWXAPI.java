package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat SDK's API (the WeChat client can't run here): the members the app calls. */
public interface IWXAPI {

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	int getWXAppSupportAPI();

	boolean sendReq(SendMessageToWX.Req req);
}
