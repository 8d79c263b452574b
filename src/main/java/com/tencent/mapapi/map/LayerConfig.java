/*
 * Holds the settings and state flags of one map layer. These include the zoom range
 * minLevel..maxLevel in which TileOverlayLayer builds tile requests, whether loading is allowed
 * and whether requests go through a queue. The constructor sets the defaults: levels 3 to 20,
 * enabled, loading off, queue off, hash -1 and batches of 3. copyFrom() copies each setting from
 * another config.
 */
package com.tencent.mapapi.map;

class LayerConfig {
    public String tag;

    public int maxLevel;

    public int minLevel;

    public boolean enabled;

    public boolean canLoad;

    public boolean useQueue;

    public boolean ready;

    public long timestamp;

    /**
     * TileOverlayLayer.hashCode() returns this value as-is, so it stays -1 until a caller sets it.
     */
    public int hash;

    public String description;

    public int batchSize;

    protected boolean singleMode;
    public UrlFormatter urlFormatter;

    public LayerConfig() {
        this.tag = "";

        this.maxLevel = 20;

        this.minLevel = 3;

        this.enabled = true;

        this.canLoad = false;

        this.useQueue = false;

        this.ready = false;

        this.timestamp = 0L;

        this.hash = -1;

        this.description = "";

        this.batchSize = 3;

        this.singleMode = false;

        this.urlFormatter = null;
    }

    final void copyFrom(LayerConfig other) {
        this.tag = other.tag;
        this.maxLevel = other.maxLevel;
        this.minLevel = other.minLevel;
        this.enabled = other.enabled;
        this.canLoad = other.canLoad;
        this.useQueue = other.useQueue;
        this.ready = other.ready;
        this.timestamp = other.timestamp;
        this.hash = other.hash;
        this.description = other.description;
        this.batchSize = other.batchSize;
        this.singleMode = other.singleMode;

        // urlFormatter is copied, not shared. If other has none, this keeps its own current
        // urlFormatter.
        if (other.urlFormatter != null) {
            this.urlFormatter = other.urlFormatter.copy();
        }
    }
}
