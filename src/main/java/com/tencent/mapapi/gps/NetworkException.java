package com.tencent.mapapi.gps;

/** no network, or the SDK is not initialized */
public final class NetworkException extends Exception {
	/**
	 * Carries no message, so the type alone tells callers the cause.
	 */
	public NetworkException() {
	}
}
