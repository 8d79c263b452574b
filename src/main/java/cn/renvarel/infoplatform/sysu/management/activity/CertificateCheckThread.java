package cn.renvarel.infoplatform.sysu.management.activity;

import cn.renvarel.infoplatform.sysu.common.util.HttpClient;
import cn.renvarel.infoplatform.sysu.main.activity.MyApplication;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable.JwxtClient;

final class CertificateCheckThread extends Thread {
	final UserManageFragment activity;
	CertificateCheckThread(UserManageFragment activity) {
		this.activity = activity;
	}

	public final void run() {
		if (JwxtClient.hasSession()) {
			String result = JwxtClient.login();
			if ("SUCCESS".equals(result)) {
				if (("RIGHT".equals(new HttpClient().post(new String[] { "userNo", "stuNo","stuPsw" }, new String[] { MyApplication.getInstance()
						.getUserInfo().userNo, activity.inputUserNo, activity.inputPwd }, "http://campus.example/index.php/users_c/setPlanCertificate"))))
					activity.updateHandler.sendEmptyMessage(801);
				else 
					activity.updateHandler.sendEmptyMessage(802);
			}else if ("WRONG".equals(result)){
				activity.updateHandler.sendEmptyMessage(202);
			}
		} else {
			activity.updateHandler.sendEmptyMessage(802);
		}
	}
}
