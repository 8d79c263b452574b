/*
 * Login form for the library account. onCreate fills the number and password fields and both check
 * boxes from the encrypted preferences file that LibraryHome also reads, and runs LoginTask at
 * once when the stored auto-login flag decrypts to "true". Pressing the commit button trims both
 * inputs, rejects an empty one with a toast, shows the loading dialog and runs LoginTask.
 * RememberCheckListener reacts to changes of the auto-login box.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.common.util.CryptoUtil;
import cn.renvarel.infoplatform.sysu.common.util.DialogFactory;

public class LibraryLoginAty extends Activity implements View.OnClickListener {
	String tag = LibraryLoginAty.class.getSimpleName() + "--";
	CheckBox savePasswordBox;
	CheckBox autoLoginBox;
	EditText userNoInput;
	EditText passwordInput;

	SharedPreferences preferences;

	SharedPreferences.Editor editor;

	Button loginButton;
	ImageButton backButton;

	CryptoUtil cipher;

	Dialog loadingDialog;

	/**
	 * These fields are replaced with the trimmed inputs on each commit click and stay empty until
	 * then.
	 */
	String userNo = "";
	String password = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.library_login);

		savePasswordBox = (CheckBox) findViewById(R.id.cb_library_login_savepwd);
		autoLoginBox = (CheckBox) findViewById(R.id.cb_library_login_auto);
		userNoInput = (EditText) findViewById(R.id.et_library_loing_userno);
		passwordInput = (EditText) findViewById(R.id.et_library_loing_userpwd);
		loginButton = (Button) findViewById(R.id.btn_library_login_commit);
		backButton = (ImageButton) findViewById(R.id.library_title_left_button_layout);
		loadingDialog = DialogFactory.createLoadingDialog(this);
		// The listener is attached before setChecked runs below, so restoring a checked state from
		// preferences also fires it.
		autoLoginBox.setOnCheckedChangeListener(new RememberCheckListener(this));
		loginButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		preferences = getSharedPreferences("qph3obVjUi2bbrxv",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		cipher = new CryptoUtil();

		// 读取用户信息
		userNoInput.setText(cipher.decrypt(preferences.getString("2nObqhsDXFE", "")));
		passwordInput.setText(cipher.decrypt(preferences.getString("O5mbb6rh", "")));

		// 是否记住密码
		if ("true".equals(cipher.decrypt(preferences.getString("hhjxiHcMTc", "")))) {
			savePasswordBox.setChecked(true);
		} else {
			savePasswordBox.setChecked(false);
		}
		// 自动登陆
		if ("true".equals(cipher.decrypt(preferences.getString("hds8qYMCn", "")))) {
			autoLoginBox.setChecked(true);
			
			// Unlike the manual path, this auto-login runs without showing the loading dialog.
			new LoginTask(this, (byte) 0).execute(new String[0]);
		} else {
			autoLoginBox.setChecked(false);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.library_title_left_button_layout:
			finish();
			break;

		case R.id.btn_library_login_commit:
			userNo = userNoInput.getText().toString().trim();
			password = passwordInput.getText().toString().trim();
			// Inputs are trimmed first, so a whitespace-only number or password is rejected here,
			// each with its own toast.
			if (TextUtils.isEmpty(userNo)) {
				Toast.makeText(this, "学号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(password)) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			loadingDialog.show();
			new LoginTask(this, (byte) 0).execute(new String[0]);
			break;

		}

	}

	@Override
	public void onPause() {
		super.onPause();
		com.stats.agent.StatsAgent.onPageEnd("SplashScreen");
		com.stats.agent.StatsAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.stats.agent.StatsAgent.onPageStart("SplashScreen");
		com.stats.agent.StatsAgent.onResume(this);
	}
}
