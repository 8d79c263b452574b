/*
 * A flag one thread sets to stop a request another thread checks.
 */
package com.tencent.mapapi.gps;

public final class CancelToken {
	private volatile boolean cancelled = false;

	public final void cancel() {
		cancelled = true;
	}

	public final boolean isCancelled() {
		return cancelled;
	}
}
