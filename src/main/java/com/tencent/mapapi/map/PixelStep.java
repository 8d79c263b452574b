/*
 * Animation step that fixes the zoom pivot at a screen pixel. It converts the pixel to a
 * geographic point, hands both to the engine, then schedules the next step and drops its owner.
 */
package com.tencent.mapapi.map;

import android.graphics.Point;

final class PixelStep extends ZoomStep
{
    private int pixelX = 0;
    private int pixelY = 0;

    public PixelStep(ZoomAnimator ZoomAnimator)
    {
        super(ZoomAnimator);
        pixelX = 0;
        pixelY = 0;
    }

    @Override
    final void prepare()
    {
        Point point = new Point(pixelX, pixelY);
        GeoPoint geoPoint = owner.engine.map.getMapView().getProjection().fromPixels(pixelX, pixelY);
        owner.engine.projection.setPivotPixel(point);
        owner.engine.map.setPivot(geoPoint);
        owner.runNextStep(false);
        execute();
    }

    public final void setPixel(int x, int y)
    {
        pixelX = x;
        pixelY = y;
    }
}
