/*
 * Takes an account number and starts a password-recovery request on a new thread given this
 * activity, with a blocking loading dialog in the meantime. The trimmed number is kept in userNo
 * for that request.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.common.util.DialogFactory;

/**
 * 找回密码：服务器向账号邮箱发送密码
 */
public class UserFindPwdAty extends Activity implements View.OnClickListener {

	String userNo = "";
	Handler handler = new FindPwdHandler(this);
	Dialog progressDialog;
	private EditText userNoInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);
		userNoInput = (EditText) findViewById(R.id.et_findpwd_userno);
		progressDialog = DialogFactory.createLoadingDialog(this);
		findViewById(R.id.btn_findpwd_commit).setOnClickListener(this);
		findViewById(R.id.findpwd_title_left_button_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_findpwd_commit:
			// Trimmed before the check, so whitespace-only input is rejected and the stored value
			// has no surrounding spaces.
			userNo = userNoInput.getText().toString().trim();
			if (userNo.length() == 0) {
				Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
				return;
			}
			// Shown before the thread starts, so the wait is covered from the first moment.
			progressDialog.show();
			new Thread(new FindPwdRequestTask(this)).start();
			break;
		case R.id.findpwd_title_left_button_layout:
			finish();
			break;
		}
	}
}
