/*
 * Builds an HttpURLConnection for a URL with timeouts and a Referer header, but does not send the
 * request, so the caller decides when to connect.
 */
package com.tencent.street;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 建立HTTP连接。
 */
public final class HttpUtil {

    /**
     * 打开到url的GET连接（尚未发出请求），失败时返回null。
     */
    public static HttpURLConnection connect(String url) {
        // Any failure, such as a malformed URL, is swallowed and reported as null, so callers must
        // check for null.
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Timeouts are in milliseconds: 15 s to connect and 20 s for each read.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(20000);
            conn.setRequestProperty("Referer", "QQ Map Mobile");
            return conn;
        } catch (Exception e) {
            return null;
        }
    }
}
