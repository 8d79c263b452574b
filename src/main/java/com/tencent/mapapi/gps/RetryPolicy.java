package com.tencent.mapapi.gps;

/** how often and how far apart failed requests are tried again */
public final class RetryPolicy {
	public static long getDelay() {
		return 500L;
	}

	/**
	 * Both values are constants, so callers cannot change them per request.
	 */
	public static int getMaxRetries() {
		return 2;
	}
}
