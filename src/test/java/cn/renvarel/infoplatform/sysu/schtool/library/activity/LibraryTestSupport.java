package cn.renvarel.infoplatform.sysu.schtool.library.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import android.os.Looper;

import stubs.StubServers;

/** What the library tests share: the stub servers (library at 127.0.0.1:8991) and a bounded wait for worker threads. */
final class LibraryTestSupport {

	static void startStubs() throws Exception {
		System.setProperty("library.host", "127.0.0.1:8991");
		StubServers.start();
	}

	/** Runs the main looper until done holds (the workers post their results to it), for at most 10 s. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
