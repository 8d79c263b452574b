/*
 * Checks the library home page on a worker thread: it calls LibraryApi.initSearchForm and posts
 * 101 to the home handler when that returns true, else 102, which LibraryHomeHandler ignores.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.activity;

import android.os.Message;

import cn.renvarel.infoplatform.sysu.schtool.library.api.LibraryApi;

/**
 * 图书馆主页面登录检测任务
 * 
 */
final class HomeLoginCheckTask implements Runnable {

	/**
	 * 主页面对象
	 */
	final LibraryHome home;

	HomeLoginCheckTask(LibraryHome homePage) {
		this.home = homePage;
	}

	@Override
	public final void run() {
		Message msg = home.handler.obtainMessage();
		if (LibraryApi.initSearchForm()) {
			msg.what = 101;
		} else {
			msg.what = 102;
		}
		home.handler.sendMessage(msg);
	}
}
