/*
 * Handles replies from FindPwdRequestTask on the password recovery screen: it closes the progress
 * dialog, then shows a toast for 999, 201 or 202, and for 201 it also finishes the activity.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class FindPwdHandler extends Handler {
	final UserFindPwdAty activity;
	FindPwdHandler(UserFindPwdAty activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		// This runs before the switch, so unknown codes still close the dialog.
		if (activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();
		switch (msg.what) {
		default:
			return;
		case 999:
			Toast.makeText(activity, "网络不给力", Toast.LENGTH_SHORT)
					.show();
			return;
		case 201:
			Toast.makeText(activity, "发送邮件成功", Toast.LENGTH_SHORT).show();
			activity.finish();
			return;
		case 202:
			Toast.makeText(activity, "该账号不存在,请重新输入", Toast.LENGTH_SHORT)
					.show();
			return;
		}
	}
}
