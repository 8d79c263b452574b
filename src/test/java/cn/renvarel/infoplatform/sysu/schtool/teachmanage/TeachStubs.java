package cn.renvarel.infoplatform.sysu.schtool.teachmanage;

import cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable.JwxtClient;

/** What the teaching-system tests share: a session with the stub teaching system. */
public final class TeachStubs {

	private TeachStubs() {
	}

	/** Opens a new session and logs the student in, as LoginThread does; true on success. */
	public static boolean login(String stuNo, String password) {
		JwxtClient.username = stuNo;
		JwxtClient.password = password;
		return JwxtClient.hasSession() && "SUCCESS".equals(JwxtClient.login());
	}
}
