/*
 * Receives loaded data: StreetImageLoader calls loadFromStream on a cache hit and loadFromBytes
 * after a download.
 */
package com.tencent.street;

import java.io.InputStream;

/**
 * 图片与数据的加载回调：缓存中的数据以流给出，下载到的数据以字节给出。
 * 返回true表示数据可用（下载的数据随后写入文件缓存）。
 */
public interface ImageCallback {

    boolean loadFromStream(InputStream stream);

    boolean loadFromBytes(byte[] data);

    void onError(Exception e);
}
