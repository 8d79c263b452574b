package com.tencent.mapapi.gps;

/**
 * An HTTP answer: the body, and its charset, which callers also read as text and version.
 */
public final class HttpResponse {
	/**
	 * null when the response had no body.
	 */
	public byte[] data;
	public String charset;
	public String text;
	public String version;
}
