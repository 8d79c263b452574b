/*
 * Posts the entered user number to the password recovery endpoint and maps the reply to a handler
 * code: RIGHT gives 201, NOEXIST gives 202, and anything else, including null, gives 999.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

import cn.renvarel.infoplatform.sysu.common.util.HttpClient;

final class FindPwdRequestTask implements Runnable {
	final UserFindPwdAty activity;
	FindPwdRequestTask(UserFindPwdAty activity) {
		this.activity = activity;
	}

	public final void run() {
		String str = new HttpClient().post(
				new String[] { "userNo" }, new String[] { activity.userNo },
				"http://campus.example/index.php/users_c/userForgotPsw");
		if ("RIGHT".equals(str)) {
			activity.handler.sendEmptyMessage(201);
		} else if ("NOEXIST".equals(str)) {
			activity.handler.sendEmptyMessage(202);
		} else {
			activity.handler.sendEmptyMessage(999);
		}

	}
}
