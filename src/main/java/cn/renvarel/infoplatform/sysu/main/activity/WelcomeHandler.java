/*
 * Main-thread receiver for WelcomeAty's workers. Code 201 saves the fetched first-login key in
 * MyApplication and moves to the login screen; code 701 runs the notice-time comparison. Other
 * codes, including 999 from a failed key fetch, are ignored.
 */
package cn.renvarel.infoplatform.sysu.main.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.renvarel.infoplatform.sysu.management.activity.UserLoginAty;

final class WelcomeHandler extends Handler {

	final WelcomeAty welcome;

	WelcomeHandler(WelcomeAty welcome) {
		this.welcome = welcome;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case FIRST_LOGIN_SUCCESS: {
			MyApplication.getInstance().saveKey(this.welcome.firstLoginKey); // 首次登陆，保存登录密钥
			Intent intent = new Intent(this.welcome, UserLoginAty.class);
			this.welcome.startActivity(intent);
			this.welcome.finish();
		}
		break;

		case NOTICE_TIME_FETCHED:
			this.welcome.checkNoticeUpdate();
			break;

		default:
			break;
		}
		return;
	}

	/**
	 * Must equal FirstLoginRunnable's private constant of the same value, since neither class
	 * refers to the other's.
	 */
	private static final int FIRST_LOGIN_SUCCESS = 201;// 登录请求成功
	static final int NOTICE_TIME_FETCHED = 701;// 已获取服务器端最近一次公告更新时间

}
