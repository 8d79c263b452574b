package cn.renvarel.infoplatform.sysu.management.activity;

final class IdleThread extends Thread {
	final UserManageFragment activity;

	IdleThread(UserManageFragment activity) {
		this.activity = activity;
	}

	public final void run() {
	}
}
