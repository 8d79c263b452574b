package com.tencent.mapapi.map;

import android.graphics.Canvas;

/**
 * Draws onto a canvas that BitmapCanvas hands over.
 */
interface CanvasDrawer
{
    /**
     * The interface is package-private, so only map classes implement it.
     */
    void draw(Canvas canvas);
}
