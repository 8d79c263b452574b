/*
 * Remembers whether the app's package has passed the search service's check, and builds the
 * address QueryTask uses for the check. The code starts at -1, so each search keeps asking for
 * verification until setResultCode(0) is called. The state lives in this instance only, so each
 * QSearch verifies on its own.
 */
package com.tencent.mapapi.map;

import android.content.Context;

import com.tencent.mapapi.gps.QueryTask;
import com.tencent.mapapi.gps.UrlUtils;

/**
 * 检索服务的授权校验：QueryTask 在发出检索请求之前，向校验服务器查询本应用（包名）是否获准使用检索服务。
 * 服务器答复 info.error，0 表示通过，其它值表示拒绝。
 */
public class QSearchVerifier {
	static final String VERIFY_URL = "http://mapverify.example/verify";

	private String packageName;
	private int resultCode = -1;

	public QSearchVerifier(Context context) {
		this.packageName = context.getPackageName();
	}

	// 未通过校验之前，每次检索都要先校验
	public boolean needsVerification() {
		return !isVerified();
	}

	public String getVerifyUrl() {
		try {
			return VERIFY_URL + "?pkg=" + UrlUtils.urlEncode(packageName) + "&ver=" + QueryTask.getVersion();
		} catch (Exception e) {
			// If encoding fails, the request goes without package or version parameters.
			return VERIFY_URL;
		}
	}

	public void setResultCode(int code) {
		this.resultCode = code;
	}

	public boolean isVerified() {
		return resultCode == 0;
	}
}
