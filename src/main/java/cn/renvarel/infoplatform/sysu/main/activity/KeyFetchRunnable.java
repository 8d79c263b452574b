/*
 * Background key fetch for MyApplication. The reply is saved only when it is non-null and exactly
 * 34 characters, so a failed fetch leaves the previous key in place.
 */
package cn.renvarel.infoplatform.sysu.main.activity;

import cn.renvarel.infoplatform.sysu.common.util.HttpClient;

final class KeyFetchRunnable implements Runnable {

	final MyApplication app;

	KeyFetchRunnable(MyApplication app) {
		this.app = app;
	}

	public final void run() {
		final String key = new HttpClient().get("http://campusinfo.example/index.php/firstlogin"); // 从服务器获取登录密钥
		if (key != null && key.length() == 34) { // 成功获取登录密钥并保存,长度校验避免勿写入错误数据 
			this.app.saveKey(key); // 保存登录密钥
		}
		return;
	}

}
