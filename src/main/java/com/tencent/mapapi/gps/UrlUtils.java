/*
 * URL-encodes text as UTF-8, returning an empty string for null instead of throwing.
 */
package com.tencent.mapapi.gps;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlUtils {
	public static String urlEncode(String text)
			throws UnsupportedEncodingException {
		String str = "";
		if (text != null) {
			str = URLEncoder.encode(text, "utf-8");
		}
		return str;
	}
}
