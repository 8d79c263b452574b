package com.sina.weibo.sdk.b;

import java.util.UUID;

/** Stand-in for the Weibo SDK's helper (the Weibo client can't run here), under the name the app calls: a() = a new unique id. */
public class c {

	public static String a() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
