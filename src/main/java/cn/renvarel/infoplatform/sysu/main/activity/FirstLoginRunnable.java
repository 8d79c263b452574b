/*
 * Fetches a first-login key over HTTP on a worker thread and stores it on WelcomeAty. It then
 * messages WelcomeAty's handler with 201 when the reply is exactly 34 characters long, and with
 * 999 otherwise.
 */
package cn.renvarel.infoplatform.sysu.main.activity;

import cn.renvarel.infoplatform.sysu.common.util.HttpClient;

final class FirstLoginRunnable implements Runnable {

	final WelcomeAty welcome;

	FirstLoginRunnable(WelcomeAty welcome) {
		this.welcome = welcome;
	}

	public final void run() {
		this.welcome.firstLoginKey = new HttpClient().get("http://campusinfo.example/index.php/firstlogin"); // 自行获取
		
		if (this.welcome.firstLoginKey.length() == 34) {//成功获取首钥密钥
			// 通过Handler通知界面保存登录密钥
			this.welcome.handler.sendEmptyMessage(FIRST_LOGIN_SUCCESS);
		} else {
			this.welcome.handler.sendEmptyMessage(999);
		}

		return;
	}

	private static final int FIRST_LOGIN_SUCCESS = 201; // 登录请求成功
}
