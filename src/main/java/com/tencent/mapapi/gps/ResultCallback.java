/*
 * Receives a finished request's type, result code, response bytes and version; QueryTask calls it.
 */
package com.tencent.mapapi.gps;

public abstract interface ResultCallback {
	public abstract void onResult(int requestType, Integer resultCode, byte[] data, String version);
}
