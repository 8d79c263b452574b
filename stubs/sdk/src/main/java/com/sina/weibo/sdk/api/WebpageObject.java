package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * Stand-in for the Weibo SDK's web page message (the Weibo client can't run here), under the member names the app
 * calls: a = action URL, c = identify, d = title, e = description, g = default text, a(Bitmap) = thumbnail.
 */
public class WebpageObject {

	public String a;
	public String c;
	public String d;
	public String e;
	public String g;
	public Bitmap thumbnail;

	public void a(Bitmap bitmap) {
		this.thumbnail = bitmap;
	}
}
