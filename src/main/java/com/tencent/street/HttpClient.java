/*
 * Makes one blocking HTTP request and returns the whole body with its charset. The URL is escaped
 * first. Requests with a body are sent as POST, and all others as GET. Any status other than 200
 * is thrown as an IOException, and a gzip-encoded body is decompressed before it is read.
 */
package com.tencent.street;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * 简单的HTTP请求：有post数据时POST，否则GET；非200的应答作为异常抛出。
 */
public final class HttpClient {

    /**
     * Uses the system proxy, sends no body and does not ask for gzip.
     */
    public static HttpResponse request(String url, String referer) throws Exception {
        return request(true, url, referer, null, false);
    }

    /**
     * @param useProxy 是否使用系统代理
     * @param gzip 是否接受gzip压缩的应答
     */
    public static HttpResponse request(boolean useProxy, String url, String referer, byte[] post, boolean gzip)
            throws Exception {
        URL u = new URL(escape(url));
        // Proxy.NO_PROXY forces a direct connection even when the system has a proxy set.
        HttpURLConnection conn = (HttpURLConnection) (useProxy ? u.openConnection() : u.openConnection(Proxy.NO_PROXY));
        try {
            // Fails after 15 s without a connection or 20 s without data.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(20000);
            if (referer != null && referer.length() > 0) {
                conn.setRequestProperty("Referer", referer);
            }
            if (gzip) {
                conn.setRequestProperty("Accept-Encoding", "gzip");
            }
            if (post != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                OutputStream out = conn.getOutputStream();
                out.write(post);
                out.close();
            }
            int code = conn.getResponseCode();
            // Any other status, including 204 or an unfollowed redirect, is thrown, so callers
            // only get full 200 bodies.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("http status " + code + " for " + url);
            }
            InputStream in = conn.getInputStream();
            // The body is decompressed only when the server marks it gzip, whatever was asked for.
            if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            HttpResponse response = new HttpResponse();
            try {
                response.body = FileUtil.readBytes(in);
            } finally {
                in.close();
            }
            response.charset = charsetOf(conn.getContentType());
            return response;
        } finally {
            // The connection is released on success and on every thrown exception.
            conn.disconnect();
        }
    }

    /**
     * 把URL中不合法的字符（如"|"、空格、中文）按UTF-8转义，已有的%转义保持不变。
     */
    private static String escape(String url) throws java.io.UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            // Printable ASCII passes through except the listed characters; a '%' passes unchanged,
            // so existing escapes survive. Example: a space becomes %20, and 中 becomes %E4%B8%AD.
            if (c > 0x20 && c < 0x7f && " \"<>\\^`{|}".indexOf(c) < 0) {
                sb.append(c);
            } else {
                byte[] bytes = String.valueOf(c).getBytes("UTF-8");
                for (int k = 0; k < bytes.length; k++) {
                    sb.append('%').append(String.format("%02X", bytes[k] & 0xff));
                }
            }
        }
        return sb.toString();
    }

    /** Content-Type中的charset，没有时为utf-8。 */
    private static String charsetOf(String contentType) {
        if (contentType != null) {
            String[] parts = contentType.split(";");
            // Parameters after the media type are searched; the first charset= wins. Example:
            // text/html; charset="GBK" gives GBK.
            for (int i = 1; i < parts.length; i++) {
                String part = parts[i].trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring(8).replace("\"", "").trim();
                }
            }
        }
        return "utf-8";
    }
}
