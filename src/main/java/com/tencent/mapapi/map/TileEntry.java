/*
 * Positioned tile key carrying a bitmap, an alpha starting at 1.0, and a visible flag.
 */
package com.tencent.mapapi.map;

import android.graphics.Bitmap;

final class TileEntry extends PositionedTileKey
{
    Bitmap bitmap;
    float alpha;
    boolean visible;


    public TileEntry(int zm, int x, int y)
    {
        super(zm, x, y);
        bitmap = null;
        alpha = 1.0f;
        visible = true;
    }
}
