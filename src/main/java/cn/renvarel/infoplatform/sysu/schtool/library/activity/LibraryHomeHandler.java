/*
 * Receives the codes posted by the home login-check tasks on the looper of its creating thread.
 * Only 101, posted when the search form loaded, calls LibraryHome.onLoggedIn; every other code,
 * 102 included, is ignored.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 登录检测结果处理器
 * 
 *
 */
final class LibraryHomeHandler extends Handler {

	/**
	 * 主页面
	 */
	final LibraryHome home;

	LibraryHomeHandler(LibraryHome libraryhome) {
		this.home = libraryhome;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;

		case 101: /* 已经登陆了 */
			LibraryHome.onLoggedIn(home);
			break;
		}
	}
}
