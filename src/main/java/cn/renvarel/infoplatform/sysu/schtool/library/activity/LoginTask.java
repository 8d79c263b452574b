/*
 * Runs a login for the login page. onPreExecute copies the trimmed student number and password
 * into the page's fields, doInBackground sends them through LibraryApi.login, and onPostExecute,
 * on the UI thread, closes the loading dialog and branches on the returned string. When it equals
 * the checked literal, the credentials and both checkbox states are encrypted into the page's
 * preferences and committed, and LibraryMyselfFragmentAty replaces the login page. Otherwise one
 * encrypted value is committed and a toast is shown.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.renvarel.infoplatform.sysu.schtool.library.api.LibraryApi;

final class LoginTask extends AsyncTask {
	
	final LibraryLoginAty loginPage;
	
	private LoginTask(LibraryLoginAty page) {
		loginPage = page;
	}

	LoginTask(LibraryLoginAty page, byte unused) {
		this(page);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return LibraryApi.login(loginPage.userNo, loginPage.password);
	}

	@Override
	protected final void onPostExecute(Object loginResult) {
		String result = (String) loginResult;
		super.onPostExecute(result);

		if (loginPage.loadingDialog.isShowing()) {
			loginPage.loadingDialog.dismiss();
		}
		if (result.equals("")) {
			loginPage.editor.putString(
					"",
					loginPage.cipher.encrypt(loginPage.userNo));
			loginPage.editor.putString(
					"",
					loginPage.cipher.encrypt(loginPage.password));
			loginPage.editor.putString("",
					loginPage.cipher.encrypt(""));
			loginPage.editor.putString(
					"",
					loginPage.cipher.encrypt(loginPage.savePasswordBox
							.isChecked() + ""));
			loginPage.editor.putString(
					"",
					loginPage.cipher.encrypt(loginPage.autoLoginBox.isChecked()
							+ ""));
			loginPage.editor.commit();
			Intent backToHome = new Intent(loginPage,
					LibraryMyselfFragmentAty.class);
			loginPage.startActivity(backToHome);
			loginPage.finish();
		} else {
			loginPage.editor.putString("",
					loginPage.cipher.encrypt(""));
			loginPage.editor.commit();
			Toast.makeText(loginPage, "", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// Reading the inputs here, on the UI thread before doInBackground starts, means the
		// background step only touches plain strings, not views.
		loginPage.userNo = loginPage.userNoInput.getText().toString().trim();
		loginPage.password = loginPage.passwordInput.getText().toString()
				.trim();
	}

}
