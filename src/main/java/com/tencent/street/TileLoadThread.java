/*
 * Requests a list of tiles one after another, with each MapTile as its own callback. Cache hits
 * are delivered on this thread in list order, while misses are only queued for download.
 */
package com.tencent.street;

import java.util.ArrayList;

/**
 * 在后台加载一批tile，每张tile自己接收图片。
 */
final class TileLoadThread extends Thread {

    private final StreetImageLoader loader;
    private final String svid;
    private final ModelType type;
    private final ArrayList tiles;

    TileLoadThread(StreetImageLoader loader, String svid, ModelType type, ArrayList tiles) {
        this.loader = loader;
        this.svid = svid;
        this.type = type;
        this.tiles = tiles;
    }

    @Override
    public void run() {
        for (int i = 0; i < tiles.size(); i++) {
            loader.loadTile(svid, type, (MapTile) tiles.get(i));
        }
    }
}
