/*
 * Draws one bitmap on the map canvas with its top-left corner at the point each subclass returns
 * from getAnchorPoint(). draw() returns true when it drew the icon and false when no icon is set.
 */
package com.tencent.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

abstract class BitmapOverlay extends RecyclableOverlay {
    protected Bitmap icon;
    protected MapEngine owner;

    public BitmapOverlay(MapEngine view, Bitmap bitmap) {
        this.owner = view;
        this.icon = bitmap;
    }

    /**
     * Returns a rectangle the size of the icon, starting at the anchor point, or null when there
     * is no icon, so callers must check icon first as draw() does.
     */
    private Rect getBounds() {
        Rect rect = null;

        Point pt = getAnchorPoint();
        if (icon != null) {
            rect = new Rect(pt.x, pt.y, pt.x + icon.getWidth(), pt.y
                    + icon.getHeight());
        }

        return rect;
    }

    protected abstract Point getAnchorPoint();

    @Override
    public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
        if (icon != null) {
            canvas.drawBitmap(icon, getBounds().left, getBounds().top, null);
            return true;
        }

        return false;
    }
}
