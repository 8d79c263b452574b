/*
 * Makes a shadow image of a drawable. createReflection renders it into a fresh ARGB_4444 bitmap
 * through draw, which tints it half-transparent black, skews it and halves its height.
 * offsetBounds shifts bounds to line up with that skew.
 */
package com.tencent.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

final class ReflectionDrawer implements CanvasDrawer
{
    private BitmapCanvas bitmapCanvas;
    private Drawable drawable;


    public ReflectionDrawer()
    {
        bitmapCanvas = new BitmapCanvas(Bitmap.Config.ARGB_4444);
        drawable = null;
    }


    // Offsets the shadow drawable to match the skew applied in draw()
    public static void offsetBounds(Drawable newDraw, Drawable orgDraw)
    {
        Rect r = orgDraw.getBounds();
        int l = r.left, t = r.top;

        // Example: bounds (0, 0, 40, 60) give vOff 30 and hOff 17, so the new bounds are (17, 30,
        // 57, 90).
        int vOff = (int)(r.height() * 0.5f);
        int hOff = (int)(r.width() * 0.89f * 0.5);
        newDraw.setBounds(l + hOff, t + vOff, r.right + hOff, r.bottom + vOff);
    }

    public final Drawable createReflection(Drawable d)
    {
        // The drawable is held only while the bitmap is drawn, then released.
        drawable = d;
        bitmapCanvas.recreate(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        bitmapCanvas.drawWith(this);
        drawable = null;
        Bitmap bmp = bitmapCanvas.getBitmap();
        Drawable rd = new BitmapDrawable(bmp);
        return rd;
    }

    @Override
    public final void draw(Canvas c)
    {
        drawable.setColorFilter(0x7f000000, PorterDuff.Mode.SRC_IN);
        c.skew(-0.89f, 0.0f);
        c.scale(1f, 0.5f);
        drawable.draw(c);
        drawable.clearColorFilter();
    }

}
