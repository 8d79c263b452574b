package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat SDK's message (the WeChat client can't run here): a text with its title and description. */
public class WXMediaMessage {

	public String text;
	public String title;
	public String description;
}
