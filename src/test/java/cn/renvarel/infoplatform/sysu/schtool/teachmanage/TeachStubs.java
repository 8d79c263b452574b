package cn.renvarel.infoplatform.sysu.schtool.teachmanage;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable.JwxtClient;

/** What the teaching-system tests share: a session with the stub teaching system, and waiting for worker threads. */
public final class TeachStubs {

	private TeachStubs() {
	}

	/** Opens a new session and logs the student in, as LoginThread does; true on success. */
	public static boolean login(String stuNo, String password) {
		JwxtClient.username = stuNo;
		JwxtClient.password = password;
		return JwxtClient.hasSession() && "SUCCESS".equals(JwxtClient.login());
	}

	/** Runs the main looper until the condition holds (worker threads post to it), for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
