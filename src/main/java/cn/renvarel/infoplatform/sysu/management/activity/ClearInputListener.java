package cn.renvarel.infoplatform.sysu.management.activity;

import android.content.DialogInterface;

final class ClearInputListener implements DialogInterface.OnClickListener {
	final UserManageFragment activity;

	ClearInputListener(UserManageFragment activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		activity.userNoInput.setText("");
		activity.pwdInput.setText("");
	}
}
