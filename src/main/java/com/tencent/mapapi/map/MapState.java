package com.tencent.mapapi.map;

import android.graphics.Point;

/**
 * 地图状态：中心点、级别、动画中的缩放比例和缩放支点。The layers read it as map and mapState.
 */
final class MapState
{
    private final MapEngine owner;
    /**
     * Starts at 0,0, at level 10 and scale 1.
     */
    private GeoPoint center = new GeoPoint(0, 0);
    private int zoom = 10;
    private float scale = 1.0f;
    private GeoPoint pivot = null;
    private boolean animating = false;
    private final int minZoom = 3;
    private final int maxZoom = 20;
    /** satellite maps gather a coarse backdrop from two levels lower */
    boolean satellite = false;

    MapState(MapEngine owner)
    {
        this.owner = owner;
    }

    final MapView getMapView()
    {
        return owner.mapView;
    }

    final synchronized GeoPoint getCenter()
    {
        // Returns a copy, so callers cannot move the map through it.
        return new GeoPoint(center.getLatitudeE6(), center.getLongitudeE6());
    }

    final void setCenter(GeoPoint point)
    {
        // null is ignored. The point is copied, and the refresh requests tiles only when not
        // animating.
        if (point == null) {
            return;
        }
        synchronized (this) {
            center = new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
        }
        owner.controller.refresh(animating);
    }

    /** the centre as given by the layers' name for it */
    final GeoPoint getOrigin()
    {
        return getCenter();
    }

    final int setZoom(int level)
    {
        synchronized (this) {
            // setZoom(25) gives 20 and setZoom(1) gives 3; any pending scale is dropped.
            zoom = Math.max(minZoom, Math.min(maxZoom, level));
            scale = 1.0f;
        }
        owner.controller.refresh(false);
        return zoom;
    }

    final int getZoomLevel()
    {
        return zoom;
    }

    final int getZoom()
    {
        return zoom;
    }

    final int getMinZoomLevel()
    {
        return minZoom;
    }

    final int getMaxZoomLevel()
    {
        return maxZoom;
    }

    final int getMinZoom()
    {
        return minZoom;
    }

    final float getScale()
    {
        return scale;
    }

    final int getWidth()
    {
        return owner.controller.getViewWidth();
    }

    final int getHeight()
    {
        return owner.controller.getViewHeight();
    }

    /** the point that stays under the pivot pixel while the map scales; null for the centre */
    final void setPivot(GeoPoint point)
    {
        pivot = point;
    }

    /**
     * Multiplies the scale; a scale that reaches 2 (or 1/2) becomes the next level (or the one
     * before). The centre moves so that the pivot point stays under the pivot pixel.
     */
    final void applyScale(double factor)
    {
        synchronized (this) {
            double s = scale * factor;
            // 1e-6 lets 1.9999999 count as 2. Example: scale 1.5 times 1.5 is 2.25, giving the
            // next level at scale 1.125. At level 20 the scale may stay above 2.
            while (s >= 2.0 - 1e-6 && zoom < maxZoom) {
                zoom++;
                s /= 2.0;
            }
            while (s <= 0.5 + 1e-6 && zoom > minZoom) {
                zoom--;
                s *= 2.0;
            }
            // Snaps float drift back to exactly 1.
            if (Math.abs(s - 1.0) < 1e-6) {
                s = 1.0;
            }
            scale = (float) s;
            if (pivot != null) {
                Point pixel = owner.projection.getPivotPixel();
                center = owner.projection.centerFor(pivot, pixel, zoom, scale);
            }
        }
        owner.controller.refresh(true);
    }

    /** moves the centre by a screen distance */
    final void scrollBy(float dx, float dy)
    {
        synchronized (this) {
            Point c = owner.projection.getCenterPixel();
            // The point dx, dy away from the centre pixel becomes the centre; fractions of a pixel
            // are dropped.
            center = owner.projection.fromScreen((int) (c.x + dx), (int) (c.y + dy));
        }
        owner.controller.refresh(animating);
    }

    /** the end of an animation lays the map out once more, now with tile requests */
    final void setAnimating(boolean on)
    {
        // Only a change from true to false refreshes; repeated calls do nothing more.
        boolean ended = animating && !on;
        animating = on;
        if (ended) {
            owner.controller.refresh(false);
        }
    }
}
