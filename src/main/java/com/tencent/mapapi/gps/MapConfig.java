/*
 * Keeps the SDK's process-wide set-up in a lazily created singleton. initialize stores the
 * application context in AppContext and then initializes the server list; release clears that
 * context so AppContext reports not ready again. verify posts a name-and-password form and reads
 * the JSON answer.
 */
package com.tencent.mapapi.gps;

import android.content.Context;

import org.json.JSONObject;

/**
 * The SDK's set-up: the context, the server list, and the key check.
 */
public final class MapConfig {
	private static MapConfig instance = null;

	public static synchronized MapConfig getInstance() {
		if (instance == null) {
			instance = new MapConfig();
		}
		return instance;
	}

	public final boolean initialize(Context context, RenderConfig config) {
		// A null context leaves everything untouched and reports failure.
		if (context == null) {
			return false;
		}
		AppContext.setContext(context);
		ServerListManager.getInstance().initialize();
		return true;
	}

	/**
	 * 向密钥服务器验证名称和密码：应答 {"info":{"error":0}} 才算通过。
	 */
	public final boolean verify(String name, String pass) {
		boolean verified = false;
		try {
			String body = "name=" + UrlUtils.urlEncode(name) + "&pass=" + UrlUtils.urlEncode(pass);
			HttpResponse response = NetworkClient.postNetwork("http://key.example/verify", "QQ Map Mobile",
					body.getBytes("UTF-8"));
			if (response != null && response.data != null) {
				// The body is decoded with the charset the requester found, GBK by default.
				JSONObject info = new JSONObject(new String(response.data, response.charset)).getJSONObject("info");
				verified = info.getInt("error") == 0;
			}
		} catch (Exception e) {
			// Network, encoding and JSON failures, including a missing info or error field, all
			// count as not verified.
			verified = false;
		}
		return verified;
	}

	public final void release() {
		AppContext.setContext(null);
	}
}
