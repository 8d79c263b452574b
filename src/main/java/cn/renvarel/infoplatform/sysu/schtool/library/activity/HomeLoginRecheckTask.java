/*
 * Repeats the home page's check on a worker thread: LibraryApi.initSearchForm returning true posts
 * 101 to the home handler, which then calls LibraryHome.onLoggedIn, and false posts 102, which is
 * dropped.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.activity;

import android.os.Message;

import cn.renvarel.infoplatform.sysu.schtool.library.api.LibraryApi;

/**
 * 图书馆主页面登录检测任务
 * 
 *
 */
final class HomeLoginRecheckTask implements Runnable {

	/**
	 * 主页面对象
	 */
	final LibraryHome home;

	HomeLoginRecheckTask(LibraryHome homePage) {
		this.home = homePage;
	}

	@Override
	public final void run() {
		Message msg = home.handler.obtainMessage();
		if (LibraryApi.initSearchForm()) {
			msg.what = 101; /* LOGIN_OK */
		} else {
			msg.what = 102; /* LOGIN_FAILED */
		}
		home.handler.sendMessage(msg);
	}
}
