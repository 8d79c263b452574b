/*
 * Runs certification on a background thread: with an existing JwxtClient session it logs in, then
 * posts the logged-in user's number plus the entered student number and password, and reports the
 * result to the fragment's handler.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

import cn.renvarel.infoplatform.sysu.common.util.HttpClient;
import cn.renvarel.infoplatform.sysu.main.activity.MyApplication;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable.JwxtClient;

final class CertificateCheckThread extends Thread {
	final UserManageFragment fragment;
	CertificateCheckThread(UserManageFragment fragment) {
		this.fragment = fragment;
	}

	public final void run() {
		if (JwxtClient.hasSession()) {
			String result = JwxtClient.login();
			// Only SUCCESS reaches the certificate request; WRONG sends 202, and any other login
			// result sends no message.
			if ("SUCCESS".equals(result)) {
				if (("RIGHT".equals(new HttpClient().post(new String[] { "userNo", "stuNo","stuPsw" }, new String[] { MyApplication.getInstance()
						.getUserInfo().userNo, fragment.inputUserNo, fragment.inputPwd }, "http://campus.example/index.php/users_c/setPlanCertificate"))))
					fragment.handler.sendEmptyMessage(801);
				else 
					fragment.handler.sendEmptyMessage(802);
			}else if ("WRONG".equals(result)){
				fragment.handler.sendEmptyMessage(202);
			}
		} else {
			// With no session no login is tried, and 802 is sent, the same code as a refused
			// certificate.
			fragment.handler.sendEmptyMessage(802);
		}
	}
}
