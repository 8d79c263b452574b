/*
 * Adds to the layer settings the abstract steps a drawable layer must provide: init(), update()
 * from a tile list, loadNext(), several drawing passes, mergeTiles(), clear() and recycle().
 * setMapContext() supplies the engine those steps read from.
 */
package com.tencent.mapapi.map;

import android.graphics.Canvas;

import java.util.ArrayList;

abstract class OverlayLayer extends LayerConfig {
    /**
     * While true, TileOverlayLayer.loadNext() takes no key from its queue.
     */
    protected boolean busy;

    protected MapEngine mapContext;

    public OverlayLayer() {
        this.busy = false;
    }

    protected abstract void clear();

    protected abstract void drawFiltered(Canvas canvas);

    final void setMapContext(MapEngine engine) {
        this.mapContext = engine;
    }

    protected abstract void update(ArrayList tiles,
            boolean skipRequests);

    protected abstract void recycle();

    protected abstract void drawTiles(Canvas canvas);

    protected abstract void loadNext();

    protected abstract void refresh();

    protected abstract void drawTop(Canvas canvas);

    protected abstract void init();

    protected abstract int getZoomLevel();

    protected abstract void mergeTiles();
}
