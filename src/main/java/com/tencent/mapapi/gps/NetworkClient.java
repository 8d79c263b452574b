package com.tencent.mapapi.gps;

import lombok.SneakyThrows;

public final class NetworkClient {
	/**
	 * Checked exceptions pass to the caller without being declared.
	 */
	@SneakyThrows
	public static HttpResponse2 requestNetwork(String url, String version) {
		HttpResponse2 response = null;
		// Fails fast, before any request is sent, when the app context is not ready.
		if (!AppContext.isReady())
			throw new NetworkException();
		// true selects a request with no body; postNetwork passes false with data.
		response = RequestHelper.send(true, url, version, null);
		return response;
	}

	@SneakyThrows
	public static HttpResponse2 postNetwork(String url, String version,
			byte[] data) {
		HttpResponse2 response = null;
		if (!AppContext.isReady())
			throw new NetworkException();
		response = RequestHelper.send(false, url, version, data);
		return response;
	}
}
