/*
 * Streams an HTTP resource into a file with the same timeouts as HttpClient and reports nothing to
 * the caller. Success shows only as the written file.
 */
package cn.renvarel.infoplatform.sysu.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.util.Log;

/**
 * 下载文件到本地
 */
public class FileDownloader {

	static final String TAG = FileDownloader.class.getSimpleName() + "--";

	public static void download(String url, File dest) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(HttpClient.TIMEOUT);
			conn.setReadTimeout(HttpClient.TIMEOUT);
			// Any status other than 200 returns before dest is opened, so the file is neither
			// created nor truncated.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(dest);
			byte[] buffer = new byte[4096];
			// read returns -1 at end of stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
			out.close();
			in.close();
		} catch (IOException e) {
			// I/O errors are logged, not rethrown.
			Log.w(TAG, url + ": " + e);
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}
