package com.tencent.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Tile layer that keeps tiles from earlier zoom levels (otherZoomTiles) and scales them under the
 * current tiles, and feeds missing tiles to the loader through a queue guarded by queueLock.
 */
final class TileOverlayLayer extends TileLayer {

    /**
     * Tiles moved here by mergeTiles(). update() removes those at the projection's current zoom or
     * no longer in tileCache, and sets position, scale and visibility on the rest.
     */
    private List otherZoomTiles;

    /**
     * Lower-zoom entries that collectTiles() fills in satellite mode. drawTiles() paints them only
     * while needsDraw is set.
     */
    private List cachedTiles;

    /**
     * Keys that drainPending() has handed out whose loadTile() call has not yet returned.
     * refreshPending() skips them so a tile in flight is not queued again.
     */
    private List loadedRequests;
    /**
     * Keys waiting for loadNext(), taken from the head in the order refreshPending() added them.
     */
    private List loadQueue;
    /**
     * Guards loadedRequests and loadQueue, which the draw/update thread and the loader both
     * touch. Never null, so it can be synchronized on even after recycle().
     */
    byte[] queueLock;
    /**
     * Set by update() when at least one visible tile has no bitmap. It gates the drawing of
     * cachedTiles.
     */
    boolean needsDraw;

    /**
     * Created on the first drawFiltered() call and reused after that.
     */
    PaintFlagsDrawFilter drawFilter;

    /**
     * Number of otherZoomTiles that the last update() found on screen.
     */
    int visibleCount;
    /**
     * Set to false by update() when a visible tile is missing from tileCache. While it is true,
     * drawTiles() paints nothing.
     */
    boolean allCached;

    /**
     * Lists stay null until init() creates them.
     */
    public TileOverlayLayer() {
        otherZoomTiles = null;
        cachedTiles = null;
        drawFilter = null;
        visibleCount = 0;
        loadedRequests = null;
        needsDraw = false;
        loadQueue = null;
        allCached = false;

        queueLock = new byte[0];
    }

    @Override
    protected final void init() {
        // Gives this class and the base class fresh empty lists, including visibleTiles,
        // loadedKeys, pendingRequests and requestQueue, and drops anything queued before.
        visibleTiles = new ArrayList();
        cachedTiles = new ArrayList();
        otherZoomTiles = new ArrayList();

        loadedRequests = new ArrayList();
        loadedKeys = new ArrayList();
        loadQueue = new ArrayList();
        pendingRequests = new ArrayList();

        requestQueue = new ArrayList();

        queueLock = new byte[0];
    }

    @Override
    protected final int getZoomLevel() {
        return 16;
    }

    /**
     * Adds an entry for every tile in lowerTiles to cachedTiles, and puts each uncached key at the
     * head of requests so lower-zoom ones go before current ones. It does nothing if either list is
     * null, loading is off, or zoom is outside minLevel..maxLevel.
     */
    private void collectTiles(List lowerTiles, List requests, int zoom,
            boolean shouldDraw) {
        // The minLevel..maxLevel check uses the lower zoom passed in, not the map's current zoom.
        if ((lowerTiles == null) || (requests == null) || !canLoad
                || (zoom > this.maxLevel) || (zoom < this.minLevel))
            return;
        int count = lowerTiles.size();
        if (count <= 0)
            return;
        for (int i = 0; i < count; i++) {
            PositionedTileKey tileInfo = (PositionedTileKey) lowerTiles
                    .get(i);

            if (tileInfo == null) {
                continue;
            }

            int zoomLevel = tileInfo.zoom, tileX = tileInfo.tileX, tileY = tileInfo.tileY;

            // Uses the same zoom-x-y key that update() uses for current tiles: zoom 13, x 6685 and
            // y 3550 give "13-6685-3550".
            String tileKey = zoomLevel + "-" + tileX + "-" + tileY;

            CacheEntry cacheEntry = tileCache.get(tileKey);

            // An entry is added whether or not its bitmap is cached. drawTiles() tries the cache
            // again for entries that are still empty.
            TileEntry cachedTile = new TileEntry(tileInfo.zoom,
                    tileInfo.tileX, tileInfo.tileY);
            if (cacheEntry != null) {
                cachedTile.bitmap = cacheEntry.bitmap;
            }
            cachedTile.offsetX = tileInfo.offsetX;
            cachedTile.offsetY = tileInfo.offsetY;

            cachedTiles.add(cachedTile);

            // shouldDraw carries update()'s skipRequests flag, so when it is set nothing is
            // requested. Inserting at index 0 reverses the lower tiles and puts them ahead of the
            // current ones: [c1, c2] plus A then B gives [B, A, c1, c2].
            if (shouldDraw || (cachedTile.bitmap != null)) {
                continue;
            }
            requests.add(0, new TileKey(tileInfo.zoom, tileInfo.tileX,
                    tileInfo.tileY));
        }
    }

    /**
     * Lets refreshPending() queue the key again once its load call has returned. Returns false if
     * recycle() has nulled the list or the key was absent.
     */
    private boolean removeLoaded(TileKey key) {
        synchronized (queueLock) {
            if (loadedRequests == null) {
                return false;
            }
            return loadedRequests.remove(key);
        }
    }

    /**
     * Replaces the whole queue instead of appending to it, so keys from an earlier update() that
     * are missing from path are dropped. Null keys and keys still in loadedRequests are skipped.
     */
    private void refreshPending(List path) {
        if (path == null) {
            return;
        }
        synchronized (queueLock) {
            if (loadQueue == null) {
                return;
            }
            loadQueue.clear();
            int size = path.size();
            for (int i = 0; i < size; i++) {
                TileKey key = (TileKey) path.get(i);
                if (key == null) {
                    continue;
                }

                boolean found = containsTile(loadedRequests, key);
                if (found) {
                    continue;
                }

                loadQueue.add(key);
            }

            notifyRequestQueue();
        }
    }

    /**
     * Pops the head of loadQueue and records it in loadedRequests under the same lock, so a
     * concurrent refreshPending() cannot queue it again during the load. Returns null when the
     * queue is null or empty. If keys remain, a refresh is requested outside the lock.
     */
    private TileKey drainPending() {
        TileKey key = null;
        int remaining = 0;
        synchronized (queueLock) {
            if (loadQueue == null) {
                return key;
            }
            if (loadQueue.size() <= 0)
                return key;

            key = (TileKey) loadQueue.remove(0);
            if ((loadedRequests != null) && !loadedRequests.contains(key)) {
                loadedRequests.add(key);
            }
            remaining = loadQueue.size();
        }
        if (remaining > 0) {
            notifyRequestQueue();
        }

        return key;
    }

    /**
     * Does nothing while the engine or its overlayManager is not set.
     */
    private void notifyRequestQueue() {
        if ((this.mapContext != null) && (this.mapContext.overlayManager != null)) {
            this.mapContext.overlayManager.requestRefresh();
        }
    }

    /**
     * Empties both queues under queueLock. These lists are dereferenced without a null check, so
     * this needs init() to have run and recycle() not to have nulled them.
     */
    @Override
    protected final void clear() {
        super.clear();

        synchronized (this.queueLock) {
            this.loadedRequests.clear();
            this.loadQueue.clear();
        }
    }

    /**
     * Turns on bitmap filtering (clear bits 0, set bits FILTER_BITMAP_FLAG) only for the base
     * class's pass. It then removes the filter so later drawing on the same canvas is unaffected.
     */
    @Override
    protected final void drawFiltered(Canvas canvas) {
        if (this.drawFilter == null) {
            this.drawFilter = new PaintFlagsDrawFilter(0,
                    Paint.FILTER_BITMAP_FLAG);
        }
        canvas.setDrawFilter(this.drawFilter);
        super.drawFiltered(canvas);
        canvas.setDrawFilter(null);
    }

    /**
     * Draws nothing while allCached is set. Otherwise it first paints each visible other-zoom tile
     * scaled about the screen centre, then, if needsDraw is set, paints cachedTiles under one
     * shared scale.
     */
    @Override
    protected final void drawTiles(Canvas canvas) {
        if (!this.allCached) {
            int count;

            if (this.otherZoomTiles != null) {
                count = this.otherZoomTiles.size();

                if (count > 0) {
                    Point point = this.mapContext.projection.getCenterPoint();

                    for (int i = 0; i < count; i++) {
                        TileEntry cacheEntry = (TileEntry) this.otherZoomTiles
                                .get(i);

                        if ((cacheEntry == null) || !cacheEntry.visible)
                            continue;
                        Bitmap bitmap = cacheEntry.bitmap;
                        if (bitmap == null)
                            continue;
                        // alpha holds the zoom factor that update() stored, not a transparency: a
                        // zoom-12 tile viewed at zoom 14 gets 2^(14-12) = 4 and is drawn four
                        // times larger.
                        float zoomFactor = cacheEntry.alpha;
                        Matrix matrix = new Matrix();
                        matrix.setScale(zoomFactor, zoomFactor, point.x,
                                point.y);
                        // save, concat and restore keep each tile's scale from carrying over into
                        // the next tile.
                        canvas.save();
                        canvas.concat(matrix);
                        canvas.drawBitmap(bitmap, cacheEntry.offsetX,
                                cacheEntry.offsetY, null);
                        canvas.restore();
                    }
                }
            }

            if (this.needsDraw) {
                count = this.cachedTiles.size();

                if (count > 0) {
                    Matrix matrix = new Matrix();
                    // zoom is the entry's zoom, as in update(). The factor assumes
                    // every entry in cachedTiles shares the first one's zoom, which holds because
                    // collectTiles() fills them from a single zoom.
                    int zoom = ((TileEntry) this.cachedTiles.get(0)).zoom;
                    // With projection zoom 15 and lower zoom 13 the factor is 2^2 = 4, so each
                    // 256-pixel tile covers 1024 pixels.
                    float factor = (float) Math.pow(2.0D,
                            this.mapContext.projection.zoom - zoom);
                    Point center = this.mapContext.projection.getCenterPoint();
                    matrix.setScale(factor, factor, center.x, center.y);
                    canvas.save();
                    canvas.concat(matrix);

                    for (int i = 0; i < count; i++) {
                        TileEntry tile = (TileEntry) this.cachedTiles
                                .get(i);
                        if (tile == null)
                            continue;
                        Bitmap bitmap = tile.bitmap;
                        // A tile still without a bitmap gets one more cache lookup through
                        // loadFromCache() at draw time, and the loop skips it if that fails.
                        if (bitmap == null) {
                            loadFromCache(tile);
                            bitmap = tile.bitmap;
                        }

                        if (bitmap == null)
                            continue;
                        canvas.drawBitmap(bitmap, tile.offsetX,
                                tile.offsetY, null);
                    }
                    canvas.restore();
                }
            }
        }
    }

    /**
     * Takes at most one key per call. After loadTile() returns, the key leaves loadedRequests,
     * then goes to queueRequest() when loadTile() returned true and to queueRequests(key, null)
     * when it returned false.
     */
    @Override
    protected final void loadNext() {
        if (this.busy) {
            return;
        }
        TileKey key = drainPending();
        if (key == null) {
            return;
        }
        boolean started;
        if (key == null) {
            started = false;
        } else {
            started = this.tileSource.loadTile(key);
            removeLoaded(key);
        }

        if (started) {
            queueRequest(key);
        } else {
            queueRequests(key, null);
        }
    }

    /**
     * Copies each entry with a bitmap from cachedTiles and visibleTiles into otherZoomTiles,
     * skipping any already there by equals(), then passes both source lists to clearTileList().
     * Does nothing before init() has created otherZoomTiles.
     */
    @Override
    protected final void mergeTiles() {
        if (this.otherZoomTiles == null) {
            return;
        }
        TileEntry tile;
        int count = this.cachedTiles.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                tile = (TileEntry) this.cachedTiles.get(i);

                if ((tile == null) || (tile.bitmap == null)
                        || this.otherZoomTiles.contains(tile))
                    continue;
                this.otherZoomTiles.add(tile);
            }
        }
        count = this.visibleTiles.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                tile = (TileEntry) this.visibleTiles.get(i);
                if ((tile == null) || (tile.bitmap == null)
                        || this.otherZoomTiles.contains(tile))
                    continue;
                this.otherZoomTiles.add(tile);
            }
        }
        clearTileList(this.visibleTiles);
        clearTileList(this.cachedTiles);
    }

    /**
     * Removes the tile source's listener and nulls both queues under queueLock. After this,
     * removeLoaded(), refreshPending() and drainPending() see null and return early.
     */
    @Override
    protected final void recycle() {
        super.recycle();

        this.tileSource.setListener(null);

        synchronized (this.queueLock) {
            this.loadedRequests.clear();
            this.loadedRequests = null;
            this.loadQueue.clear();
            this.loadQueue = null;
        }
    }

    /**
     * Works in stages: it resets the tile lists and the base request queue, then repositions and
     * culls otherZoomTiles. Next it builds visibleTiles from the cache while collecting keys for
     * missing bitmaps, adds lower-zoom tiles in satellite mode, and finally hands the keys on.
     * When skipRequests is set, tiles are still recorded but no key is requested.
     */
    @Override
    protected final void update(ArrayList tiles, boolean skipRequests) {
        if (tiles == null) {
            return;
        }

        // When handed an empty list, the layer asks the projection for the visible set from the
        // map state's zoom, size and scale.
        if (tiles.size() == 0) {
            int zoom = this.mapContext.mapState.getZoom();
            int width = this.mapContext.mapState.getWidth();
            int height = this.mapContext.mapState.getHeight();
            float scale = this.mapContext.mapState.getScale();
            tiles = this.mapContext.projection
                    .getVisibleTiles(zoom, width, height, scale);
        }

        clearTileList(this.visibleTiles);
        clearTileList(this.cachedTiles);
        // requestQueue belongs to the base class and is guarded by its lock, not by queueLock.
        synchronized (this.lock) {
            this.requestQueue.clear();
        }

        this.visibleCount = 0;

        if (this.otherZoomTiles != null) {
            int count = this.otherZoomTiles.size();
            if (count > 0) {
                float scale = this.mapContext.mapState.getScale();
                Point origin = this.mapContext.projection.getCenterPoint();
                int lastZoom = -1;
                PointF worldPoint = null;
                int originTileX = -1;
                int originTileY = -1;
                float originX = 0.0F;
                float originY = 0.0F;
                int tileCount = 0;

                for (int i = 0; i < count; i++) {
                    TileEntry cachedTile = (TileEntry) this.otherZoomTiles.get(i);
                    if (cachedTile == null) {
                        continue;
                    }

                    // Removing by index inside the loop, then decrementing both i and count, keeps
                    // the loop on the element that slid into slot i.
                    if (cachedTile.zoom == this.mapContext.projection.zoom) {
                        cachedTile.bitmap = null;
                        this.otherZoomTiles.remove(i);
                        i--;
                        count--;
                        continue;
                    }

                    // Entries evicted from tileCache are dropped too, so only bitmaps still cached
                    // stay in otherZoomTiles.
                    CacheEntry cacheEntry = (CacheEntry) this.tileCache
                            .get(cachedTile.toString());
                    if (cacheEntry == null) {
                        cachedTile.bitmap = null;
                        this.otherZoomTiles.remove(i);
                        i--;
                        count--;
                        continue;
                    }

                    Bitmap bitmap = cacheEntry.bitmap;
                    cachedTile.bitmap = bitmap;
                    // The origin is recomputed only when the zoom changes from the previous entry.
                    // For a world x of 1000 it gives originTileX 3 and 1000 % 256 = 232, so with a
                    // screen centre x of 540 it gives originX 308. tileCount is 2^(zoom+1), for
                    // example 8192 at zoom 12.
                    if (lastZoom != cachedTile.zoom) {
                        worldPoint = this.mapContext.projection.toWorldPixels(
                                this.mapContext.projection.getCenter(), cachedTile.zoom);
                        originTileX = (int) Math.floor(worldPoint.x / 256.0F);
                        originTileY = (int) Math.floor(worldPoint.y / 256.0F);
                        originX = origin.x - worldPoint.x % 256.0F;
                        originY = origin.y - (256.0F - worldPoint.y % 256.0F);

                        lastZoom = cachedTile.zoom;
                        tileCount = (int) Math.pow(2.0D, lastZoom + 1);
                    }

                    MapProjection mapProjection = this.mapContext.projection;

                    if ((cachedTile != null) && (worldPoint != null)) {
                        // A centre tile index of 0 is replaced by tileCount before taking the
                        // difference.
                        int baseX = originTileX == 0 ? tileCount : originTileX;
                        int baseY = originTileY == 0 ? tileCount : originTileY;

                        // a negative offset wraps around the world when that brings it closer
                        int deltaX = cachedTile.tileX - baseX;
                        int wrappedX = deltaX;
                        // With tileCount 8, tileX 0 and baseX 7, deltaX is -7 and -7 + 8 = 1 < 7,
                        // so the tile is placed 1 step right instead of 7 steps left.
                        if ((deltaX < 0) && (deltaX + tileCount < Math.abs(deltaX))) {
                            wrappedX = deltaX + tileCount;
                        }

                        int deltaY = cachedTile.tileY - baseY;
                        int wrappedY = deltaY;
                        if ((deltaY < 0) && (deltaY + tileCount < Math.abs(deltaY))) {
                            wrappedY = deltaY + tileCount;
                        }

                        // x moves right from originX as tileX grows, and y moves up from originY
                        // as tileY grows, 256 pixels per tile, all before zoom scaling.
                        cachedTile.offsetY = (originY - wrappedY * 256);
                        cachedTile.offsetX = (wrappedX * 256 + originX);
                    }

                    int tileZoom = cachedTile.zoom;
                    float factor = (float) Math.pow(2.0D,
                            this.mapContext.projection.zoom - tileZoom);

                    float offsetX = cachedTile.offsetX;
                    float offsetY = cachedTile.offsetY;
                    // Scales the tile's offset about the centre by map scale times zoom factor to
                    // test it against the view. Scale 1, factor 2, offsetX 300 and centre x 540
                    // give screenX (300 - 540) * 2 + 540 = 60 and a tile size of 512.
                    float screenX = (offsetX - origin.x) * (scale * factor) + origin.x;
                    float screenY = (offsetY - origin.y) * (scale * factor) + origin.y;
                    float tileSize = 256.0F * scale * factor;
                    boolean visible = true;
                    if (screenX > this.mapContext.mapState.getWidth())
                        visible = false;
                    else if (screenX < -tileSize)
                        visible = false;
                    else if (screenY > this.mapContext.mapState.getHeight())
                        visible = false;
                    else if (screenY < -tileSize)
                        visible = false;

                    cachedTile.alpha = factor;

                    cachedTile.visible = visible;

                    // Off-screen tiles drop their bitmap reference, and the rest are counted.
                    // drawTiles() skips entries that are not visible or have no bitmap.
                    if (!cachedTile.visible) {
                        cachedTile.bitmap = null;
                    } else {
                        this.visibleCount += 1;
                    }
                }
            }

        }

        boolean isSatellite = this.mapContext.mapState.satellite;
        int currentZoom = this.mapContext.mapState.getZoom();
        this.needsDraw = false;
        // allCached stays true when loading is off or the zoom is out of range, because no tile is
        // then checked.
        this.allCached = true;

        List list = null;

        // When list is null, collectTiles() also returns at once, so no key is requested at any
        // zoom.
        if (tiles == null) {
            list = null;
        } else if (!this.canLoad) {
            list = null;
        } else if ((currentZoom > this.maxLevel)
                || (currentZoom < this.minLevel)) {
            list = null;
        } else {
            int count = tiles.size();
            if (count <= 0) {
                list = null;
            } else {
                list = new ArrayList();

                for (int i = 0; i < count; i++) {
                    PositionedTileKey tileInfo = (PositionedTileKey) tiles
                            .get(i);
                    if (tileInfo == null) {
                        continue;
                    }
                    int zoomLevel = tileInfo.zoom;
                    int tileIndex = tileInfo.tileX;
                    int tileY = tileInfo.tileY;
                    String str = zoomLevel + "-" + tileIndex + "-" + tileY;
                    CacheEntry entry = this.tileCache.get(str);
                    TileEntry cachedTile = new TileEntry(zoomLevel, tileIndex, tileY);

                    cachedTile.offsetX = tileInfo.offsetX;
                    cachedTile.offsetY = tileInfo.offsetY;

                    boolean isCovered = false;

                    if (entry != null) {
                        cachedTile.bitmap = entry.bitmap;
                    } else if (this.allCached == true) {
                        this.allCached = false;
                    }
                    this.visibleTiles.add(cachedTile);

                    isCovered = cachedTile.bitmap == null ? true : false;

                    if (isCovered == true) {
                        this.needsDraw = true;
                    }

                    if ((skipRequests != true) && (isCovered == true)) {
                        list.add(new TileKey(zoomLevel, tileIndex, tileY));
                    }

                }

            }

        }

        if (isSatellite == true) {
            // also gather tiles from up to two zoom levels lower
            int lowerZoom = this.mapContext.mapState.getZoom() - 2;
            if (lowerZoom < this.mapContext.mapState.getMinZoom()) {
                lowerZoom = this.mapContext.mapState.getMinZoom();
            }

            if (lowerZoom != this.mapContext.mapState.getZoom()) {
                MapProjection mapProjection = this.mapContext.projection;
                int width = this.mapContext.mapState.getWidth();
                int height = this.mapContext.mapState.getHeight();
                this.mapContext.mapState.getScale();
                List lowerTiles = mapProjection.getTilesForZoom(lowerZoom, width, height);

                // skipRequests is passed as shouldDraw, so lower-zoom keys are not requested
                // either.
                collectTiles(lowerTiles, list, lowerZoom, skipRequests);
            }
        }
        if ((list != null) && (list.size() > 0)) {
            // In queued mode, the base class's direct request list is cleared and the keys go to
            // loadQueue for loadNext(). Otherwise the list is handed straight to the base
            // class.
            if (this.useQueue) {
                setPendingRequests((List) null);
                refreshPending(list);
            } else {
                setPendingRequests(list);
            }

        }

        // In queued mode, refreshPending() has already copied the keys into loadQueue before the
        // list is cleared here.
        if (list != null)
            list.clear();
    }

    /**
     * Returns the configured hash, -1 unless a caller set it.
     */
    @Override
    public final int hashCode() {
        return this.hash;
    }

    /**
     * Two layers are equal when their tags match, whatever their other settings are.
     */
    @Override
    public final boolean equals(Object o) {
        boolean equal = false;

        if (this == o)
            equal = true;
        else if (!(o instanceof TileOverlayLayer)) {
            equal = false;
        } else {
            TileOverlayLayer obj = (TileOverlayLayer) o;
            equal = this.tag.equals(obj.tag);
        }

        return equal;
    }

    /**
     * Returns the tag, so it is "" until one is set.
     */
    @Override
    public final String toString() {
        return this.tag;
    }
}
