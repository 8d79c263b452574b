package com.tencent.mapapi.gps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Loads an image of the SDK: from the app's assets, else from the SDK's own jar.
 */
public final class BitmapLoader {
	public static Bitmap loadBitmap(Context context, String path) {
		InputStream in = null;
		try {
			// If opening from assets throws, the class loader is tried. The result is null when
			// neither finds the path.
			try {
				in = context.getAssets().open(path);
			} catch (Exception e) {
				in = BitmapLoader.class.getClassLoader().getResourceAsStream(path);
			}
			return in == null ? null : BitmapFactory.decodeStream(in);
		} finally {
			// Close failures are ignored once decoding is done.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
