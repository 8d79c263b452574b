/*
 * Sends a request over HttpURLConnection and returns the response body decoded as UTF-8. All three
 * public methods funnel into request, and the two POST variants differ only in how the body is
 * built and in Content-Type. Every failure becomes "", so callers cannot tell an empty body from
 * an error.
 */
package cn.renvarel.infoplatform.sysu.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import android.util.Log;

/**
 * 简单的HTTP请求：GET、表单POST和原始内容POST，成功时返回响应正文，失败时返回空串
 */
public class HttpClient {

	static final String TAG = HttpClient.class.getSimpleName() + "--";
	/**
	 * Milliseconds, applied separately to connecting and to reading; FileDownloader reuses it.
	 */
	static final int TIMEOUT = 15000;

	public String get(String url) {
		return request(url, null, null);
	}

	/**
	 * 表单POST
	 * @param keys 参数名
	 * @param values 参数值，与参数名一一对应
	 */
	public String post(String[] keys, String[] values, String url) {
		StringBuilder form = new StringBuilder();
		try {
			// keys and values are paired by index; for example {"a","b"} with {"1","x y"} encodes
			// to a=1&b=x+y.
			for (int i = 0; i < keys.length; i++) {
				if (i > 0) form.append('&');
				form.append(URLEncoder.encode(keys[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(values[i], "UTF-8"));
			}
		} catch (IOException e) {
			// UnsupportedEncodingException is an IOException, so an encoding failure returns ""
			// without sending anything.
			return "";
		}
		return request(url, form.toString(), "application/x-www-form-urlencoded; charset=UTF-8");
	}

	/**
	 * 以原始内容POST（如JSON）
	 */
	public String post(String url, String body) {
		return request(url, body, "application/json; charset=UTF-8");
	}

	private String request(String url, String body, String contentType) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// A null body keeps the default GET; any non-null body, even "", makes the request a
			// POST.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// The body must be written before getResponseCode, which sends the request; any status
			// other than 200 yields "".
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return "";
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) data.write(buffer, 0, n);
			in.close();
			return data.toString("UTF-8");
		} catch (IOException e) {
			Log.w(TAG, url + ": " + e);
			return "";
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}
