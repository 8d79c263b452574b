/*
 * Fetches one URL on an AsyncTask background thread and reports the result code, response bytes
 * and version to a ResultCallback in onPostExecute. request may first run a verification through
 * QSearchVerifier and ErrorFetcher, returning 1 when that fetch fails and 5 when not verified.
 * Otherwise it requests params[0] through NetworkClient and stores the response's version and data
 * for onPostExecute. Code 0 means data arrived; on failure both fields stay null.
 */
package com.tencent.mapapi.gps;

import android.os.AsyncTask;

import com.tencent.mapapi.map.ErrorFetcher;
import com.tencent.mapapi.map.QSearchVerifier;

public final class QueryTask extends AsyncTask {
	private int requestType;
	private ResultCallback listener;
	private QSearchVerifier callback = null;
	private String version;
	private byte[] bytes;

	/**
	 * callback must not be null, because request calls it before its own null check.
	 */
	public QueryTask(int requestType, ResultCallback listener, QSearchVerifier callback) {
		this.requestType = requestType;
		this.listener = listener;
		this.callback = callback;
	}

	private Integer request(String[] params) {
		if (this.callback.needsVerification()) {
			String verifyUrl = this.callback.getVerifyUrl();
			Integer errorCode = new ErrorFetcher(verifyUrl).fetchErrorCode();

			if (errorCode == null)
				return Integer.valueOf(1);
			// Error code 1 is treated the same as a failed fetch.
			if (errorCode.intValue() == 1)
				return Integer.valueOf(1);			
			this.callback.setResultCode(errorCode.intValue());

			if (!this.callback.isVerified())
				return Integer.valueOf(5);
		}

		if (this.callback != null)
			this.callback = null;

		String url = params[0];
		HttpResponse response;

		try {
			response = NetworkClient.requestNetwork(url, getVersion());
		} catch (Exception e) {
			e.printStackTrace();
			return Integer.valueOf(1);
		}

		if ((response == null) || (response.data == null))
		{
			return Integer.valueOf(1);
		}
		else {
			this.version = response.version;
			this.bytes = response.data;
			return Integer.valueOf(0);
		}
	}

	public static String getVersion() {
		return "androidmapsdk1.0.3";
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		String[] urls = (String[]) params;
		return request(urls);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Integer resultCode = (Integer) result;
		this.listener.onResult(this.requestType, resultCode, this.bytes, this.version);
	}
}
