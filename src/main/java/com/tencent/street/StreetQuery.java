/*
 * Base for one HTTP query: search checks the network, gives the query a new process-wide request
 * id and starts a download that calls back onResult. Without a network, onResult(false, null,
 * null) runs at once on the caller's thread. A later search overwrites the id, so results from
 * earlier downloads are dropped.
 */
package com.tencent.street;

import android.content.Context;

public abstract class StreetQuery {
	private SearchService searcher;
	private static byte[] idLock = new byte[0];
	private static int requestCounter = 0;
	private int requestId;

	public StreetQuery() {
		searcher = new SearchExecutor();
	}

	public final int getRequestId() {
		return requestId;
	}

	public final void search(Context context, String url, String referer) {
		//是否有网络
		if (!NetworkUtil.isNetworkAvailable(context)) {
			onResult(false, null, null);
			return;
		} else {
			synchronized (idLock) {
				requestId = (++requestCounter);
			}
			searcher.startSearch(context, requestId, url, referer, this);
			return;
		}
	}

	public abstract void onResult(boolean success, byte[] data, String charset);
}
