/*
 * Sign-in screen. A remembered session jumps straight to HomeAty; otherwise the form checks input
 * and starts a login request on a new thread given this activity. parseUserInfo builds the
 * UserInfo from the two server replies and the credentials captured at click time, so it only
 * makes sense after onClick has set userNo and userPsw.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.common.util.DialogFactory;
import cn.renvarel.infoplatform.sysu.main.activity.HomeAty;
import cn.renvarel.infoplatform.sysu.main.activity.MyApplication;

/**
 * 校园账号登录：已记住的用户直接进入首页
 */
public class UserLoginAty extends Activity implements View.OnClickListener {

	String TAG = UserLoginAty.class.getSimpleName() + "--";
	String userNo = "";
	String userPsw = "";
	Handler handler = new LoginHandler(this);
	MyApplication application;
	CheckBox checkBox;
	Dialog progressDialog;
	private EditText userNoInput;
	private EditText userPswInput;

	/**
	 * 由登录与用户信息两个响应生成用户信息
	 */
	UserInfo parseUserInfo(JSONObject login, JSONObject info) throws JSONException {
		return UserInfoStore.parseUserInfo(login, info, userNo, userPsw);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.application = MyApplication.getInstance();
		// finish() keeps the login screen off the back stack, and returning early skips inflating
		// a layout that would never be seen.
		if (application.loggedIn) { // 已记住的用户，进入首页
			startActivity(new Intent(this, HomeAty.class));
			finish();
			return;
		}
		setContentView(R.layout.login);
		userNoInput = (EditText) findViewById(R.id.et_login_userno);
		userPswInput = (EditText) findViewById(R.id.et_login_userpsw);
		checkBox = (CheckBox) findViewById(R.id.cb_login_remember);
		progressDialog = DialogFactory.createLoadingDialog(this);
		((Button) findViewById(R.id.btn_login_commit)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_login_findpwd)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_commit:
			userNo = userNoInput.getText().toString().trim();
			// The password is not trimmed, so its spaces count, unlike the account number's.
			userPsw = userPswInput.getText().toString();
			if (userNo.length() == 0 || userPsw.length() == 0) {
				Toast.makeText(this, "账号和密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// The non-cancelable loading dialog blocks further clicks until dismissed.
			progressDialog.show();
			new Thread(new LoginRequestTask(this)).start();
			break;
		case R.id.tv_login_findpwd:
			startActivity(new Intent(this, UserFindPwdAty.class));
			break;
		}
	}
}
