package com.sina.weibo.sdk.api.a;

import com.sina.weibo.sdk.api.h;

/** Stand-in for the Weibo SDK's send-message request (the Weibo client can't run here): a = transaction, b = message. */
public class j {

	public String a;
	public h b;
}
