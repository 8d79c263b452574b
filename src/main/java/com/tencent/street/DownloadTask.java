/*
 * Performs one HTTP request for a StreetQuery on an AsyncTask worker, retrying on failure, and
 * hands the body and charset back on the UI thread. doInBackground stores the response in fields
 * that onPostExecute later reads. The result is delivered only if the query's current request id
 * still equals the id this task was created with, so a superseded search is dropped.
 */
package com.tencent.street;

import android.content.Context;
import android.os.AsyncTask;

import java.net.URL;

//下载任务
public final class DownloadTask extends AsyncTask {
	private boolean gzip;
	private String url;
	private String referer;
	private byte[] postBody;
	private byte[] body;
	private String charset;
	private boolean retry;
	private int requestType;
	private StreetQuery callback;
	private boolean useProxy;

	public DownloadTask(int requestType, String url, String referer, StreetQuery callback) {
		this.requestType = requestType;
		useProxy = true;
		this.url = url;
		this.referer = referer;
		postBody = null;
		retry = true;
		gzip = false;
		this.callback = callback;
	}

	/**
	 * Fails at once unless exactly one Context is passed. Each exception counts as a failure, and
	 * the loop stops after the fourth failure, on cancel, or when retry is off, sleeping 2 s
	 * between attempts. After the third failure the URL switches to the fallback host, so only the
	 * fourth attempt uses it.
	 */
	private Boolean doRequest(Context... context) {
		if (context == null || context.length != 1)
			return Boolean.valueOf(false);
		int count = 0;
		String tmpUrl = url;
		while (true) {
			try {
				// 请求回来的数据
				HttpResponse response = HttpClient.request(useProxy,
						tmpUrl, referer, postBody, gzip);
				body = response.body;
				charset = response.charset;
				return Boolean.valueOf(true);
			} catch (Exception exception) {
				count++;
			}
			if (!retry || count > 3 || isCancelled()) {
				break;
			}
			try {
				Thread.sleep(2000L);
			} catch (InterruptedException interruptedexception) {
			}
			if (count == 3)
				tmpUrl = replaceHost(url);
		}
		return Boolean.valueOf(false);
	}

	/** 备用服务器，可由系统属性street.fallback.host改设。 */
	private static String fallbackHost() {
		return System.getProperty("street.fallback.host", "203.0.113.10:80");
	}

	/**
	 * When "host:port" appears in the URL, that text is replaced, with port 80 used if the URL
	 * gives none; otherwise only the host is replaced. A parse error or an empty result returns
	 * the URL unchanged.
	 */
	private static String replaceHost(String url) {
		String replaced = null;
		try {
			URL parsed = new URL(url);
			String host = parsed.getHost();
			int port = parsed.getPort();
			if (port == -1) {
				port = 80;
			}
			if (url.indexOf((new StringBuilder(String.valueOf(host)))
					.append(":").append(port).toString()) != -1)
				replaced = url.replaceFirst(
						(new StringBuilder(String.valueOf(host))).append(":")
								.append(port).toString(),
						fallbackHost());
			else
				replaced = url.replaceFirst(host, fallbackHost());
		} catch (Exception exception) {
		}
		if (replaced == null || replaced.trim().length() == 0)
			replaced = url;
		return replaced;
	}

	protected final Object doInBackground(Object[] params) {
		return doRequest((Context[]) params);
	}

	protected final void onPostExecute(Object obj) {
		Boolean result = (Boolean) obj;
		if (callback != null && callback.getRequestId() == requestType)
			callback.onResult(result.booleanValue(), body, charset);
	}
}
