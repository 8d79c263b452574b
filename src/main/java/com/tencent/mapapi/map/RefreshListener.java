package com.tencent.mapapi.map;

/**
 * Told by the controller each time the map must be laid out again; true skips new tile requests.
 */
interface RefreshListener
{
    /**
     * Called on whichever thread calls ViewController.refresh.
     */
    void refreshOverlays(boolean bRefresh);
}
