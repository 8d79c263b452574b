/*
 * Forwards initialization, credential checks and release to the MapConfig instance fetched once
 * when the class loads. getInstance lazily creates a singleton under the class lock, but the
 * forwarding methods are static and need no instance.
 */
package com.tencent.mapapi.gps;

import android.content.Context;

public final class MapSdkManager {
	private static MapConfig config = MapConfig.getInstance();

	private static MapSdkManager instance = null;

	public static synchronized MapSdkManager getInstance() {
		if (instance == null) {
			instance = new MapSdkManager();
		}
		return instance;
	}

	public static boolean initialize(Context context, RenderConfig renderConfig) {
		return config.initialize(context, renderConfig);
	}

	public static boolean verify(String name, String pass) {
		return config.verify(name, pass);
	}

	public static void release() {
		config.release();
	}
}
