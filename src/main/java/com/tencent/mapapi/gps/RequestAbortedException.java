package com.tencent.mapapi.gps;

/** the request was cancelled through its CancelToken */
public final class RequestAbortedException extends java.io.IOException {
	/**
	 * This is an IOException, so catch blocks for IOException also catch cancellation.
	 */
	public RequestAbortedException() {
	}
}
