/*
 * Singleton that loads street data, thumbnails and tiles. Each load builds a server URL and a
 * cache name, tries the file cache first, and queues a download otherwise. Downloaded bytes go to
 * the callback first and are written to the cache only if it accepts them. Download failures come
 * back as a StreetException that carries the failed URL.
 */
package com.tencent.street;

import java.io.IOException;
import java.io.InputStream;

/**
 * 街景数据与图片的加载：先查文件缓存，缓存中没有（或回调不接受）时交给下载线程，
 * 回调接受的下载数据写入文件缓存。路点数据、缩略图和tile都从街景服务器取。
 */
public final class StreetImageLoader {

    private static final String SERVER = "http://sv.mapservice.example";
    private static StreetImageLoader instance;
    private final StreetDownloader downloader;

    private StreetImageLoader() {
        downloader = new StreetDownloader();
    }

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance and one
     * downloader.
     */
    public static synchronized StreetImageLoader getInstance() {
        if (instance == null) {
            instance = new StreetImageLoader();
        }
        return instance;
    }

    private static String typeName(ModelType type) {
        // These names are also URL parameter values and parts of cache names; a null type maps to
        // an empty string.
        return type == ModelType.CUBE ? "cube" : type == ModelType.SPHERE ? "sphere" : "";
    }

    /** 路点数据（zlib压缩的GBK JSON）。 */
    void loadInfo(String svid, ImageCallback callback) {
        load("info", svid, SERVER + "/info?svid=" + svid, callback);
    }

    /** 整幅全景的缩略图，type为null时由服务器按路点决定。 */
    void loadThumb(String svid, ModelType type, ImageCallback callback) {
        // The type is in the cache name only when given, for example svid + "_cube" for CUBE, so
        // server-chosen and explicit thumbnails are cached apart.
        String name = type == null ? svid : svid + "_" + typeName(type);
        String url = SERVER + "/thumb?svid=" + svid;
        if (type != null) {
            url += "&type=" + typeName(type);
        }
        load("thumb", name, url, callback);
    }

    /** 一张tile，名字为level_x_y。 */
    void loadTile(String svid, ModelType type, MapTile tile) {
        String url = SERVER + "/tile?svid=" + svid + "&type=" + typeName(type) + "&level=" + tile.getLevel()
                + "&x=" + tile.getTileX() + "&y=" + tile.getTileY();
        // The tile object is also the callback that receives the data.
        load("tile", svid + "_" + typeName(type) + "_" + tile, url, tile);
    }

    private void load(final String item, final String name, final String url, final ImageCallback callback) {
        // If the callback returns false for cached data, control falls through to a fresh
        // download.
        InputStream cached = FileCache.openStream(item, name);
        if (cached != null) {
            try {
                if (callback.loadFromStream(cached)) {
                    return;
                }
            } finally {
                try {
                    cached.close();
                } catch (IOException e) {
                }
            }
        }
        downloader.enqueue(url, new StreetDownloader.DownloadListener() {
            public void onData(int contentLength, InputStream inputStream) throws IOException {
                byte[] data = FileUtil.readBytes(inputStream);
                // Only bytes the callback accepts are cached, so data it rejects is not stored and
                // is downloaded again on the next request.
                if (callback.loadFromBytes(data)) {
                    FileCache.write(item, name, data);
                }
            }

            public void onError(String failedUrl, Exception exception) {
                // valueOf turns a null message into the text "null", so the exception always
                // carries a message.
                callback.onError(new StreetException(String.valueOf(exception.getMessage()), failedUrl));
            }
        });
    }

    /** 取消排队中的下载。 */
    public void cancelAll() {
        downloader.cancel();
    }
}
