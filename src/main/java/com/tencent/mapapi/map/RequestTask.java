/*
 * Base for one-shot HTTP queries: execute builds the URL through the subclass, fetches it, records
 * the charset and lets the subclass parse the bytes. A null query, a network exception, an empty
 * body or a parse IOException yields null.
 */
package com.tencent.mapapi.map;

import com.tencent.mapapi.gps.HttpResponse;
import com.tencent.mapapi.gps.NetworkClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

abstract class RequestTask
{
	protected Object query;
	protected String defaultCharset = "";
	protected String responseCharset = null;
	protected String requestUrl = "";

	public RequestTask(Object obj, String s) {
		query = obj;
		defaultCharset = s;
	}

	protected abstract Object parseResponse(byte[] bytes)
			throws UnsupportedEncodingException;

	protected abstract String buildUrl();

	public final Object execute() {
		Object obj = null;
		if (query == null) {
			return obj;
		}

		requestUrl = buildUrl();
		HttpResponse httpResponse;
		try {
			httpResponse = NetworkClient.requestNetwork(requestUrl, "QQ Map Mobile");
		} catch(Exception e) {
			return obj;
		}

		if(httpResponse != null && httpResponse.data != null) {
			// Set before parsing so parseResponse can decode text in the response's charset.
			responseCharset = httpResponse.charset;
			try {
				obj = parseResponse(httpResponse.data);
			} catch (IOException e) {
			}
		}

		return obj;
	}
}
