package com.tencent.street;

import android.os.Environment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.shadows.ShadowEnvironment;

/** What the street tests share: the mounted storage, and a GL that records. */
final class StreetStubs {

	/**
	 * Panorama ids the stub servers serve; NEXT_PANO lies east of PANO.
	 */
	static final String PANO = "10011010120101";
	static final String NEXT_PANO = "10011010120102";

	private StreetStubs() {
	}

	/** The file cache goes to the (temporary) external storage, as on a phone with its SD card mounted. */
	static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Counts of the GL calls made through it, and the matrix stack's depth; texture names are handed out from 1. */
	static final class RecordingGl implements InvocationHandler {
		int textures;
		int uploads;
		int draws;
		int depth;

		GL10 gl() {
			return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[] {GL10.class}, this);
		}

		public Object invoke(Object proxy, Method method, Object[] args) {
			String name = method.getName();
			if (name.equals("glGenTextures")) {
				// glGenTextures(n, array, offset): n names go into the array from offset, starting
				// at 1 since GL reserves 0.
				int[] ids = (int[]) args[1];
				for (int i = 0; i < (Integer) args[0]; i++) {
					ids[(Integer) args[2] + i] = ++textures;
				}
			} else if (name.equals("glTexImage2D")) {
				uploads++;
			} else if (name.equals("glDrawElements")) {
				draws++;
			} else if (name.equals("glPushMatrix")) {
				// Push and pop are counted so a finished frame returns to 0.
				depth++;
			} else if (name.equals("glPopMatrix")) {
				depth--;
			}
			Class<?> type = method.getReturnType();
			// Methods returning int or boolean need a non-null value, or unboxing the proxy's
			// result throws; the rest get null.
			return type == int.class ? Integer.valueOf(0) : type == boolean.class ? Boolean.FALSE : null;
		}
	}
}
