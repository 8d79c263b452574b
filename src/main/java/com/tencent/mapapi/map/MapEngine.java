/*
 * Builds and owns the map's parts and draws them. The constructor wires controller, state,
 * projection and tile layers in a fixed order; draw paints the tiles scaled about the view centre,
 * then the view's overlays in two passes, then the watermark; destroy tears the parts down once.
 */
package com.tencent.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;

import com.tencent.mapapi.gps.AppContext;
import com.tencent.mapapi.gps.BitmapLoader;
import com.tencent.mapapi.gps.MapSdkManager;
import com.tencent.mapapi.gps.RenderConfig;

import java.util.List;

/**
 * 地图引擎：状态与投影、瓦片图层及其缓存、加载与下载循环、缩放平移动画、水印。
 * The state is known to the layers as both map and mapState.
 */
final class MapEngine
{
    final MapView mapView;
    final ViewController controller;
    final MapState map;
    final MapState mapState;
    final MapProjection projection;
    final OverlayContainer overlayContainer;
    final OverlayManager overlayManager;
    final ZoomAnimator animator;
    private WatermarkOverlay watermark;

    MapEngine(MapView view, Context context)
    {
        // 宿主未初始化 SDK 时由地图视图初始化，否则瓦片请求无从发出
        if (!AppContext.isReady()) {
            MapSdkManager.initialize(context, new RenderConfig());
        }
        mapView = view;
        controller = new ViewController(this);
        // The state has to exist before the projection, whose constructor reads the zoom level
        // from it.
        map = new MapState(this);
        mapState = map;
        projection = new MapProjection(this);
        overlayContainer = new OverlayContainer();

        // 底图：磁盘缓存 + 批量下载；叠加层：仅内存缓存，逐张下载
        addLayer(new TileOverlayLayer(), "base", context, true, false, 3);
        // The overlay layer gets no page cache, so its tiles live only in its in-memory bitmap
        // cache.
        addLayer(new TileLayer(), "overlay", context, false, true, 1);

        overlayManager = new OverlayManager(this);
        animator = new ZoomAnimator();
        animator.setEngine(this);
        watermark = new WatermarkOverlay(this, BitmapLoader.loadBitmap(context, "com/tencent/mapapi/map/watermark.png"));
    }

    private void addLayer(TileLayer layer, String tag, Context context, boolean useQueue, boolean single, int batch)
    {
        layer.tag = tag;
        layer.hash = tag.hashCode();
        layer.canLoad = true;
        layer.useQueue = useQueue;
        layer.singleMode = single;
        layer.batchSize = batch;
        layer.urlFormatter = new TileUrlFormatter(!single);
        layer.tileCache = new BitmapCache(64, false, 0);
        // Only queued layers get a page cache as their tile source, and that cache reports to the
        // layer's own bitmap cache.
        if (useQueue) {
            layer.tileSource = new PageCache(context, layer);
            layer.tileSource.setListener(layer.tileCache);
        }
        layer.init();
        layer.setMapContext(this);
        overlayContainer.add(layer);
    }

    /** the default charset of tile responses */
    final String getConfig()
    {
        return "UTF-8";
    }

    /** tiles at the current scale about the view centre, then the overlays and the watermark */
    final void draw(Canvas canvas)
    {
        Point c = projection.getCenterPoint();
        // Tiles are laid out 1:1 for the current level; scaling the canvas about the centre pixel
        // shows an animation's in-between scale without laying them out again.
        float scale = map.getScale();
        canvas.save();
        canvas.scale(scale, scale, c.x, c.y);
        // Holding the lock keeps the layer list from changing while it is walked.
        synchronized (overlayContainer.overlayLock) {
            for (int i = 0; i < overlayContainer.overlays.size(); i++) {
                ((OverlayLayer) overlayContainer.overlays.get(i)).drawTop(canvas);
            }
        }
        canvas.restore();

        long when = mapView.getDrawingTime();
        List overlays = mapView.getOverlays();
        // Each overlay is drawn twice, first with the flag true and then false, so everything
        // drawn in the first pass lies beneath everything in the second; overlays are drawn
        // unscaled, after the restore.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < overlays.size(); i++) {
                ((Overlay) overlays.get(i)).draw(canvas, mapView, pass == 0, when);
            }
        }
        // The watermark comes last so it sits above every overlay.
        if (watermark != null) {
            watermark.draw(canvas, mapView, false, when);
        }
    }

    final void destroy()
    {
        // The stopped flag makes a second call return at once, so no part is released twice.
        if (controller.stopped) {
            return;
        }
        controller.stopped = true;
        overlayManager.destroy();
        animator.release();
        overlayContainer.recycle();
        if (watermark != null) {
            watermark.recycle();
            watermark = null;
        }
    }
}
