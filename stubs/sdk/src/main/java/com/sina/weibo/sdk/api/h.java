package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo SDK's message (the Weibo client can't run here), under the name the app calls: a = media object. */
public class h {

	public WebpageObject a;
}
