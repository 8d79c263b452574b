/*
 * Dialog click listener that empties the fragment's user number and password fields, whichever
 * button was pressed.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

import android.content.DialogInterface;

final class ClearInputListener implements DialogInterface.OnClickListener {
	final UserManageFragment fragment;

	ClearInputListener(UserManageFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		fragment.userNoInput.setText("");
		fragment.pwdInput.setText("");
	}
}
