/*
 * Keeps one offscreen bitmap of a fixed config with a Canvas bound to it. recreate must run before
 * drawWith, which lets a drawer paint and then undoes its matrix changes.
 */
package com.tencent.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

final class BitmapCanvas
{
    protected Bitmap bitmap = null;
    protected Canvas canvas = null;
    protected Bitmap.Config config;

    public BitmapCanvas(Bitmap.Config config)
    {
        this.config = config;
    }

    public final Bitmap getBitmap()
    {
        return bitmap;
    }

    public final void recreate(int width, int height)
    {
    	// The previous bitmap is recycled, so a result of an earlier getBitmap must not be drawn
    	// afterwards.
    	if(bitmap != null) {
    		bitmap.recycle();
    	}
    	
        bitmap = null;
        canvas = null;
        bitmap = Bitmap.createBitmap(width, height, config);
        canvas = new Canvas(bitmap);
    }

    public final void drawWith(CanvasDrawer drawer)
    {
    	
        canvas.save(1);
        drawer.draw(canvas);
        canvas.restore();
    }
}
