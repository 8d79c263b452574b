/*
 * Performs one blocking HTTP call with a fresh client, reads the whole body into an HttpResponse
 * and closes the response and then the client before returning. The token is checked only once,
 * before the client is built, so a cancel during the transfer does not stop it.
 */
package com.tencent.mapapi.gps;

import java.io.IOException;

import cxhttp.HttpEntity;
import cxhttp.client.config.RequestConfig;
import cxhttp.client.methods.CloseableHttpResponse;
import cxhttp.client.methods.HttpGet;
import cxhttp.client.methods.HttpPost;
import cxhttp.client.methods.HttpRequestBase;
import cxhttp.entity.ByteArrayEntity;
import cxhttp.entity.ContentType;
import cxhttp.impl.client.CloseableHttpClient;
import cxhttp.impl.client.HttpClientBuilder;
import cxhttp.util.EntityUtils;

/**
 * One HTTP request: a GET, or a POST when there is a body. hostHeader names the original host
 * when the URL's host has been replaced by an address.
 */
public final class HttpRequester {
	/**
	 * Milliseconds, used for both the connect and the socket read timeout.
	 */
	private static final int TIMEOUT = 10000;

	public static HttpResponse request(boolean gzip, String url, String userAgent, String hostHeader,
			byte[] post, boolean keepAlive, boolean isRetry, CancelToken token)
			throws IOException, RequestAbortedException {
		if (token != null && token.isCancelled()) {
			throw new RequestAbortedException();
		}
		HttpClientBuilder builder = HttpClientBuilder.create().setDefaultRequestConfig(
				RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build());
		// With gzip false the client neither asks for nor decodes compressed bodies.
		if (!gzip) {
			builder.disableContentCompression();
		}
		CloseableHttpClient client = builder.build();
		try {
			HttpRequestBase request;
			// Any non-null body, even an empty array, makes the request a POST.
			if (post != null) {
				HttpPost httpPost = new HttpPost(url);
				httpPost.setEntity(new ByteArrayEntity(post));
				request = httpPost;
			} else {
				request = new HttpGet(url);
			}
			if (userAgent != null) {
				request.setHeader("User-Agent", userAgent);
			}
			if (hostHeader != null) {
				request.setHeader("Host", hostHeader);
			}
			// The Connection header is always sent, set to close when keepAlive is false.
			request.setHeader("Connection", keepAlive ? "Keep-Alive" : "close");
			CloseableHttpResponse response = client.execute(request);
			try {
				int status = response.getStatusLine().getStatusCode();
				// Any status other than 200, other 2xx codes included, throws instead of returning
				// a body.
				if (status != 200) {
					throw new IOException("HTTP " + status);
				}
				HttpEntity entity = response.getEntity();
				HttpResponse result = new HttpResponse();
				// GBK is used unless the Content-Type header names a charset.
				String charset = "GBK";
				ContentType type = ContentType.get(entity);
				if (type != null && type.getCharset() != null) {
					charset = type.getCharset().name();
				}
				// The body must be read in full here because the finally blocks close the response
				// and the client.
				result.data = entity == null ? null : EntityUtils.toByteArray(entity);
				result.charset = charset;
				result.text = charset;
				result.version = charset;
				return result;
			} finally {
				response.close();
			}
		} finally {
			client.close();
		}
	}
}
