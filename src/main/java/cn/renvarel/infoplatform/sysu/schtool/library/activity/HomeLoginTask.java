/*
 * Logs in on a background thread with the home page's stored username and password. Then, on the
 * UI thread, it encrypts "islogin" or "noLogin" into the home page's preference editor, depending
 * on the string LibraryApi.login returned, and commits it. Instances come only from the package
 * constructor, whose byte argument is ignored.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.activity;

import android.os.AsyncTask;

import cn.renvarel.infoplatform.sysu.schtool.library.api.LibraryApi;

/**
 * 图书馆数据异步加载任务，异步用来做登录
 * 
 */
final class HomeLoginTask extends AsyncTask {

	/**
	 * 图书馆主页面
	 */
	final LibraryHome home;

	private HomeLoginTask(LibraryHome homePage) {
		this.home = homePage;
	}

	HomeLoginTask(LibraryHome homePage, byte unused) {
		this(homePage);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return LibraryApi.login(home.username, home.password);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String loginResult = (String) result;
		super.onPostExecute(loginResult);
		/**
		 * 此账户已经登录
		 */
		if (loginResult.equals("")) {
			home.editor.putString("",
					home.cipher.encrypt("islogin"));
		} else {
			home.editor.putString("",
					home.cipher.encrypt("noLogin"));
		}
		home.editor.commit();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
