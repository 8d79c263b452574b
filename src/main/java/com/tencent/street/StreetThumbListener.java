/*
 * Success and failure callbacks for fetching one panorama thumbnail bitmap.
 */
package com.tencent.street;

import android.graphics.Bitmap;

/**
 * 缩略图回调，在下载线程上调用。
 */
public interface StreetThumbListener {

    void onGetThumb(Bitmap bitmap);

    void onGetThumbFail();
}
