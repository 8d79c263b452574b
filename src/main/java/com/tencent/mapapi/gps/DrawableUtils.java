/*
 * Loads a bitmap from a file path through BitmapLoader and wraps it in a Drawable. When sdkVersion
 * is 4 or more, the BitmapDrawable is built through its Resources-and-Bitmap constructor, found by
 * reflection and cached in a static field. Otherwise, or if reflection throws, the Bitmap-only
 * constructor is used. sdkVersion starts at -1, so the fallback is taken until a caller sets it.
 */
package com.tencent.mapapi.gps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Constructor;

public final class DrawableUtils {
	public static int density = 240;
	public static int sdkVersion = -1;
	public static Constructor bitmapDrawableConstructor = null;

	private static Drawable createDrawable(Context context, Bitmap bitmap) {
		if (sdkVersion >= 4) {
			try {
				Resources resources = context.getResources();
				// The constructor is looked up on the first call and reused afterwards.
				if (bitmapDrawableConstructor == null)
					bitmapDrawableConstructor = Class.forName("android.graphics.drawable.BitmapDrawable").getConstructor(
							new Class[] { Resources.class, Bitmap.class });
				Drawable result = (Drawable) bitmapDrawableConstructor.newInstance(new Object[] { resources, bitmap });
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return new BitmapDrawable(bitmap);
	}

	public static Drawable loadDrawable(Context context, String filePath) {
		Bitmap bitmap = BitmapLoader.loadBitmap(context, filePath);
		return createDrawable(context, bitmap);
	}
}
