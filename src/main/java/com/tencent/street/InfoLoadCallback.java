/*
 * Receives a street point's compressed data from a CacheCheckThread, inflates and parses it, and
 * asks StreetManager to build and announce a Foothold. A parse failure raises event 10, and a
 * StreetException raises event 9 with its error info.
 */
package com.tencent.street;

import com.tencent.street.data.StreetInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**
 * 数据加载回调。
 */
final class InfoLoadCallback implements ImageCallback {

    /**外部类*/
    final StreetManager outer;
  
    InfoLoadCallback(StreetManager streetManager) {
        outer = streetManager;
    }
    
    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        // Only a StreetException reaches the UI; any other exception is just printed, so
        // StreetView records no error for the retry task.
        if (e instanceof StreetException) {
            EventDispatcher.getInstance().dispatchEvent(9, ((StreetException) e).getErrorInfo());
        }
    }

    /**
     * 加载完成。
     */
    @Override
    public boolean loadFromStream(InputStream stream) {
        // InflaterInputStream expects zlib-compressed data, which is inflated here before parsing.
        InputStream is = new InflaterInputStream(stream);
        StreetInfo info = (StreetInfo) StreetInfoParser.parse(is);
        // A null parse result fires event 10, which StreetView treats like a network error: it
        // hides the progress bar and schedules a retry.
        if (info == null) {
            EventDispatcher.getInstance().fireEvent(10);
            return false;
        } else {
            // 创建底图
            Foothold result = outer.createFoothold(info);
            // 通知数据加载完毕
            outer.notifyLoaded(result);
            return true;
        }
    }

    /**
     * 加载完成。
     */
    @Override
    public boolean loadFromBytes(byte[] data) {
        return loadFromStream(new ByteArrayInputStream(data));
    }
}
