/*
 * Runs StreetImageLoader.loadInfo for one svid on its own thread, so the caller is not blocked
 * while the cache is checked and waypoint data is loaded.
 */
package com.tencent.street;

/**
 * 在后台查缓存并加载路点数据。
 */
final class CacheCheckThread extends Thread {

    private final StreetImageLoader loader;
    private final String svid;
    private final ImageCallback callback;

    CacheCheckThread(StreetImageLoader loader, String svid, ImageCallback callback) {
        this.loader = loader;
        this.svid = svid;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The callback is passed through unchanged; which thread it fires on is up to loadInfo.
        loader.loadInfo(svid, callback);
    }
}
