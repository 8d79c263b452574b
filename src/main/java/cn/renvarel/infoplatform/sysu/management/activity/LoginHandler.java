/*
 * Handles results from LoginRequestTask on the login screen: after closing the progress dialog it
 * opens HomeAty and finishes the login activity for 101, or shows a toast for 999, 104 or 105; any
 * other code only closes the dialog.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.renvarel.infoplatform.sysu.main.activity.HomeAty;

final class LoginHandler extends Handler {
	final UserLoginAty activity;

	LoginHandler(UserLoginAty activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		if (this.activity.progressDialog.isShowing())
			this.activity.progressDialog.dismiss();
		switch (msg.what) {
		default:
			return;
		case 999:
			Toast.makeText(this.activity, "网络不给力",
					Toast.LENGTH_SHORT).show();
			return;
		case 101:
			activity.startActivity(new Intent(this.activity,
					HomeAty.class));
			activity.finish();
			return;
		case 104:
			Toast.makeText(this.activity, "密码错误", Toast.LENGTH_SHORT)
					.show();
			return;
		case 105:
			Toast.makeText(this.activity, "用户不存在",
					Toast.LENGTH_SHORT).show();
			return;
		}
	}
}
