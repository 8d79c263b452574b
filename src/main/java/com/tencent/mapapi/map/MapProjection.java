/*
 * Converts between latitude-longitude, world pixels, screen pixels and tile keys, using the
 * centre, level and scale held in MapState. worldX and worldY give Mercator pixels with y growing
 * southward and fromWorld inverts them; toScreen, fromScreen and centerFor place points relative
 * to the view's centre pixel. tiles lists the tiles covering a view, wrapping columns around the
 * globe and clamping rows.
 */
package com.tencent.mapapi.map;

import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;

/**
 * 墨卡托投影：经纬度、世界像素（每级 256×2^z）、屏幕像素与瓦片之间的换算。
 * World pixels here grow eastward and, as the tile layers read them, northward; tile rows count
 * from the south.
 */
final class MapProjection
{
    /**
     * The equator's length in metres, so at level 0 and scale 1 it spans exactly 256 pixels.
     */
    private static final double EQUATOR_METERS = 40075016.68557849;

    private final MapEngine owner;
    /** the level the layers lay tiles out for, taken at each update */
    int zoom;
    /**
     * Null means scaling pivots on the view centre.
     */
    private Point pivotPixel = null;

    MapProjection(MapEngine owner)
    {
        this.owner = owner;
        this.zoom = owner.map.getZoomLevel();
    }

    /** takes the map's level before the layers are laid out again */
    final void update()
    {
        zoom = owner.map.getZoomLevel();
    }

    static double worldX(int lonE6, int zoom)
    {
        // Example: longitude 0 at level 1 gives 180/360 × 512 = 256, the middle of the world.
        return (lonE6 / 1E6 + 180.0) / 360.0 * 256.0 * (1L << zoom);
    }

    /** y growing southward */
    static double worldY(int latE6, int zoom)
    {
        // Clamping to the Mercator limit keeps tan and log finite and makes the world square, with
        // the limit at the top and bottom edges.
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latE6 / 1E6));
        double r = Math.toRadians(lat);
        double merc = Math.log(Math.tan(r) + 1.0 / Math.cos(r));
        // Latitude 0 gives merc 0 and y = size/2, for example 128 at level 0.
        return (1.0 - merc / Math.PI) / 2.0 * 256.0 * (1L << zoom);
    }

    static GeoPoint fromWorld(double x, double y, int zoom)
    {
        double size = 256.0 * (1L << zoom);
        double lon = x / size * 360.0 - 180.0;
        // Inverts worldY through lat = atan(sinh(π(1 − 2y/size))); both results are rounded to
        // whole E6 units.
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y / size))));
        return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
    }

    final PointF toWorldPixels(GeoPoint point, int level)
    {
        double size = 256.0 * (1L << level);
        // Unlike worldY, y here grows northward: the world size minus the southward value.
        return new PointF((float) worldX(point.getLongitudeE6(), level),
                (float) (size - worldY(point.getLatitudeE6(), level)));
    }

    final GeoPoint getCenter()
    {
        return owner.map.getCenter();
    }

    final Point getCenterPoint()
    {
        return new Point(owner.controller.getViewWidth() / 2, owner.controller.getViewHeight() / 2);
    }

    final Point getCenterPixel()
    {
        return getCenterPoint();
    }

    final void setPivotPixel(Point point)
    {
        pivotPixel = point;
    }

    final Point getPivotPixel()
    {
        return pivotPixel == null ? getCenterPoint() : pivotPixel;
    }

    final Point toScreen(GeoPoint point, Point out)
    {
        if (out == null) {
            out = new Point();
        }
        GeoPoint center = owner.map.getCenter();
        int level = owner.map.getZoomLevel();
        float scale = owner.map.getScale();
        Point c = getCenterPoint();
        // Example: at level 0, scale 1 and centre 0,0 in a 200×200 view, longitude 90 lies 64
        // world pixels east and lands at x = 100 + 64 = 164.
        out.x = (int) Math.round(c.x + (worldX(point.getLongitudeE6(), level) - worldX(center.getLongitudeE6(), level)) * scale);
        out.y = (int) Math.round(c.y + (worldY(point.getLatitudeE6(), level) - worldY(center.getLatitudeE6(), level)) * scale);
        return out;
    }

    final GeoPoint fromScreen(int x, int y)
    {
        GeoPoint center = owner.map.getCenter();
        int level = owner.map.getZoomLevel();
        float scale = owner.map.getScale();
        Point c = getCenterPoint();
        // Inverts toScreen: the pixel's distance from the view centre, divided by the scale, is
        // added to the centre's world position.
        return fromWorld(worldX(center.getLongitudeE6(), level) + (x - c.x) / scale,
                worldY(center.getLatitudeE6(), level) + (y - c.y) / scale, level);
    }

    final float metersToEquatorPixels(float meters)
    {
        // Pixels per metre along the equator at this level and scale; at level 1 and scale 1 the
        // full equator gives 512.
        return (float) (meters / EQUATOR_METERS * 256.0 * (1L << owner.map.getZoomLevel()) * owner.map.getScale());
    }

    /** the centre that puts point under pixel at the given level and scale */
    final GeoPoint centerFor(GeoPoint point, Point pixel, int level, float scale)
    {
        Point c = getCenterPoint();
        // Solves toScreen for the centre: the point's world position minus the pixel's offset from
        // the view centre in world units.
        return fromWorld(worldX(point.getLongitudeE6(), level) - (pixel.x - c.x) / scale,
                worldY(point.getLatitudeE6(), level) - (pixel.y - c.y) / scale, level);
    }

    /**
     * The tiles that cover a view of width by height around centre at the level and scale, each
     * with the screen offset of its top-left corner before scaling.
     */
    final ArrayList computeTileKeys(int level, int width, int height, GeoPoint centre)
    {
        return tiles(level, width, height, owner.map.getScale(), centre);
    }

    final ArrayList getVisibleTiles(int level, int width, int height, float scale)
    {
        return tiles(level, width, height, scale, getCenter());
    }

    /** tiles of another level, laid out to be scaled about the centre to the current level */
    final ArrayList getTilesForZoom(int level, int width, int height)
    {
        // Example: at level 12 and scale 1, tiles of level 10 get scale 4, since each covers four
        // times as many screen pixels per side.
        float scale = (float) (owner.map.getScale() * Math.pow(2.0, owner.map.getZoomLevel() - level));
        return tiles(level, width, height, scale, getCenter());
    }

    private static ArrayList tiles(int level, int width, int height, float scale, GeoPoint centre)
    {
        ArrayList list = new ArrayList();
        // A view with no size or a non-positive scale yields an empty list instead of dividing by
        // zero.
        if (width <= 0 || height <= 0 || scale <= 0) {
            return list;
        }
        int n = 1 << level;
        double wcx = worldX(centre.getLongitudeE6(), level);
        double wcy = worldY(centre.getLatitudeE6(), level);
        // Half the view in world pixels: a 512-pixel-wide view at scale 2 covers 256 world pixels,
        // 128 on each side of the centre.
        double halfW = width / (2.0 * scale);
        double halfH = height / (2.0 * scale);
        int x0 = (int) Math.floor((wcx - halfW) / 256.0);
        int x1 = (int) Math.floor((wcx + halfW) / 256.0);
        // Rows stop at the world's top and bottom edges, while columns run on and are wrapped
        // below.
        int y0 = Math.max(0, (int) Math.floor((wcy - halfH) / 256.0));
        int y1 = Math.min(n - 1, (int) Math.floor((wcy + halfH) / 256.0));
        for (int ty = y0; ty <= y1; ty++) {
            for (int tx = x0; tx <= x1; tx++) {
                // Columns wrap, so with n = 4 column −1 becomes 3 and column 4 becomes 0; rows are
                // flipped to count from the south, so the northern row 0 is stored as 3.
                PositionedTileKey key = new PositionedTileKey(level, ((tx % n) + n) % n, n - 1 - ty);
                // The offset uses the unwrapped column, so a wrapped tile still sits beside its
                // neighbours on screen.
                key.offsetX = (float) (width / 2.0 + tx * 256.0 - wcx);
                key.offsetY = (float) (height / 2.0 + ty * 256.0 - wcy);
                list.add(key);
            }
        }
        return list;
    }
}
