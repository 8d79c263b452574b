/*
 * A lazily created singleton that decodes images from the app's assets, using the Context taken
 * from StreetView.getAppContext() when it is built. loadBitmap decodes a full ARGB_8888 bitmap,
 * and getImageSize reads only the header bounds. release drops both the context and the singleton,
 * so the next getInstance builds a fresh one.
 */
package com.tencent.street;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.io.IOException;
import java.io.InputStream;

/**
 * 加载asset中的bitmap.
 */
public final class AssetBitmapLoader {
	private static AssetBitmapLoader instance;
	private Context context;
	
	private AssetBitmapLoader() {
		context = StreetView.getAppContext();
	}
	
	public static AssetBitmapLoader getInstance() {
		if (instance == null) {
			instance = new AssetBitmapLoader();
		}
		return instance;
	}
	
	public final Bitmap loadBitmap(String path) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		options.inInputShareable = true;
		// inScaled false keeps the asset's own pixel size whatever the screen density.
		options.inScaled = false;
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open(path);
		} catch (IOException e) {
			e.printStackTrace();
			// A missing or unreadable asset yields null, and callers must handle that.
			return bitmap;
		}
		bitmap = BitmapFactory.decodeStream(inputStream, null, options);
		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	public final Point getImageSize(String path) {
		Point size = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inJustDecodeBounds makes decodeStream allocate no pixels and only fill outWidth and
		// outHeight.
		options.inJustDecodeBounds = true;
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open(path);
		} catch (IOException e) {
			e.printStackTrace();
			return size;
		}
		BitmapFactory.decodeStream(inputStream, null, options);
		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If the stream is not a decodable image, outWidth and outHeight stay -1, so this returns
		// Point(-1, -1) rather than null.
		size = new Point(options.outWidth, options.outHeight);
		return size;
	}
	
	public final void release() {
		// A caller still holding the old instance has no context after this and should fetch a new
		// one through getInstance.
		context = null;
		instance = null;
	}
}
