/*
 * Starts each search as a new DownloadTask, executed with the caller's application context as its
 * single parameter; the field holds only the latest task.
 */
package com.tencent.street;

import android.content.Context;

public final class SearchExecutor implements SearchService {
	private DownloadTask task;

	public SearchExecutor() {
	}

	public final void startSearch(Context context, int requestType, String url,
			String referer, StreetQuery callback) {
		task = new DownloadTask(requestType, url, referer, callback);
		Context contexts[] = new Context[1];
		contexts[0] = context.getApplicationContext();
		task.execute(contexts);
	}
}
