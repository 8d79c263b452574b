/*
 * Runs one thumbnail load off the caller's thread; the cache lookup, and the callback on a cache
 * hit, run on this thread.
 */
package com.tencent.street;

/**
 * 在后台加载路点的缩略图。
 */
final class ThumbLoadThread extends Thread {

    private final StreetImageLoader loader;
    private final String svid;
    private final ModelType type;
    private final ImageCallback callback;

    ThumbLoadThread(StreetImageLoader loader, String svid, ModelType type, ImageCallback callback) {
        this.loader = loader;
        this.svid = svid;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void run() {
        loader.loadThumb(svid, type, callback);
    }
}
