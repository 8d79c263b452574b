/*
 * Bounded map that evicts the least recently accessed entry once it holds more than maxSize items.
 * Every operation is serialized on one lock object.
 */
package com.tencent.mapapi.map;

import java.util.LinkedHashMap;
import java.util.Map;

final class LruMap
{
    private LinkedHashMap map;
    int maxSize;
	byte[] lock = new byte[0];

    public LruMap(int max)
    {
        maxSize = max;
        // Sized so that maxSize entries never trigger a rehash: max 100 gives ceil(133.3) + 1 =
        // 135 buckets.
        int capacity = (int)Math.ceil((float)max / 0.75F) + 1;
        // Access order true makes get move an entry to the youngest end, so eviction drops the
        // entry left untouched longest.
        map = new LinkedHashMap(capacity, 0.75F, true) {
            @Override
            protected final boolean removeEldestEntry(Map.Entry entry)
            {
                return size() > maxSize;
            }
        };
    }

    public final Object get(Object s)
    {
        synchronized(lock) {
        	return map.get(s);
        }
    }

    public final void clear()
    {
        synchronized(lock) {
        	map.clear();
        }
    }

    public final void put(Object s, Object value)
    {
        synchronized(lock) {
        	map.put(s, value);
        }
    }

    public final Object remove(Object s)
    {
        synchronized(lock) {
        	return map.remove(s);
        }
    }
}
