/*
 * Pairs a decoded tile bitmap with its store time in nanoseconds.
 */
package com.tencent.mapapi.map;

import android.graphics.Bitmap;

final class CacheEntry
{
    Bitmap bitmap = null;
    long timestamp = 0L;
}
