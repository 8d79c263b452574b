package com.tencent.street;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.shadows.ShadowEnvironment;

import stubs.StubServers;

/** What the street tests share: the stub servers, a bounded wait that runs the main looper, and a GL that records. */
final class StreetStubs {

	static final String PANO = "10011010120101";
	static final String NEXT_PANO = "10011010120102";

	private StreetStubs() {
	}

	/** Starts the stubs; DownloadTask's fallback host points at this machine. */
	static void start() throws Exception {
		System.setProperty("street.fallback.host", "127.0.0.1:80");
		StubServers.start();
	}

	/** The file cache goes to the (temporary) external storage, as on a phone with its SD card mounted. */
	static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Runs the main looper until the condition holds (at most 15 s). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Counts of the GL calls made through it; texture names are handed out from 1. */
	static final class RecordingGl implements InvocationHandler {
		int textures;
		int uploads;
		int draws;

		GL10 gl() {
			return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[] {GL10.class}, this);
		}

		public Object invoke(Object proxy, Method method, Object[] args) {
			String name = method.getName();
			if (name.equals("glGenTextures")) {
				int[] ids = (int[]) args[1];
				for (int i = 0; i < (Integer) args[0]; i++) {
					ids[(Integer) args[2] + i] = ++textures;
				}
			} else if (name.equals("glTexImage2D")) {
				uploads++;
			} else if (name.equals("glDrawElements")) {
				draws++;
			}
			Class<?> type = method.getReturnType();
			return type == int.class ? Integer.valueOf(0) : type == boolean.class ? Boolean.FALSE : null;
		}
	}
}
