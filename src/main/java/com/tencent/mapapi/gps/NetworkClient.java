/*
 * Both methods throw NetworkException unless AppContext.isReady holds, then delegate to
 * RequestHelper.send. They pass true with no body for requestNetwork, or false with data for
 * postNetwork. @SneakyThrows lets checked exceptions escape undeclared.
 */
package com.tencent.mapapi.gps;

import lombok.SneakyThrows;

public final class NetworkClient {
	@SneakyThrows
	public static HttpResponse requestNetwork(String url, String version) {
		HttpResponse response = null;
		if (!AppContext.isReady())
			throw new NetworkException();
		response = RequestHelper.send(true, url, version, null);
		return response;
	}

	@SneakyThrows
	public static HttpResponse postNetwork(String url, String version,
			byte[] data) {
		HttpResponse response = null;
		if (!AppContext.isReady())
			throw new NetworkException();
		response = RequestHelper.send(false, url, version, data);
		return response;
	}
}
