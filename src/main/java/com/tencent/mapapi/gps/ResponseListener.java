/*
 * Callback receiving whether a request succeeded, its body and its charset.
 */
package com.tencent.mapapi.gps;

public interface ResponseListener {
	void onResponse(boolean success, byte[] data, String charset);
}
