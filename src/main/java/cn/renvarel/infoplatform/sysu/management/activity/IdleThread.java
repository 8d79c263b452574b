/*
 * Thread tied to a fragment whose run method does nothing, so starting it has no effect.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

final class IdleThread extends Thread {
	final UserManageFragment fragment;

	IdleThread(UserManageFragment fragment) {
		this.fragment = fragment;
	}

	public final void run() {
	}
}
