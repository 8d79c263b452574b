package cn.renvarel.infoplatform.sysu.main.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import android.os.Looper;

/** Runs the main looper until a condition holds, while the app's worker threads do their work (at most 20 s). */
public final class Looping {

	private Looping() {
	}

	public static void until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling runs work posted to the main thread, including results handed back by worker
			// threads.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is checked before the deadline, so a condition that first holds on the
			// last poll still passes.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Sleeps so that worker threads can progress between polls.
			Thread.sleep(20);
		}
	}
}
