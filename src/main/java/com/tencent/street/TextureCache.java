/*
 * Maps texture names to GL texture ids in an access-ordered map capped at 128 entries. Ids that
 * are evicted, replaced or flushed are queued, not deleted at once; deleteTextures frees them with
 * the GL context passed in. Every method holds the cache's lock, so threads can look up and put
 * while the GL thread deletes.
 */
package com.tencent.street;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * 纹理id缓存（键为纹理的名字）。超出容量时最久未用的纹理排入待删除，
 * 由GL线每帧的deleteTextures批量删除。
 */
public final class TextureCache {

    private static final int CAPACITY = 128;

    private final LinkedHashMap ids;
    private final ArrayList doomed = new ArrayList();

    /** @param type 缓存种类，底图与覆盖物都用0。 */
    public TextureCache(byte type) {
        // Access order means getId also counts as use, so the eldest entry is the least recently
        // used; putting a 129th name evicts it and queues its id.
        this.ids = new LinkedHashMap(16, 0.75F, true) {
            protected boolean removeEldestEntry(Map.Entry eldest) {
                if (size() > CAPACITY) {
                    doomed.add(eldest.getValue());
                    return true;
                }
                return false;
            }
        };
    }

    /** 纹理id，没有时为0。 */
    public synchronized int getId(String key) {
        Integer id = (Integer) ids.get(key);
        return id == null ? 0 : id.intValue();
    }

    public synchronized void put(String key, int id) {
        Integer old = (Integer) ids.put(key, Integer.valueOf(id));
        // Putting the same id again queues nothing, while a different id queues the old one so its
        // GL texture is still deleted later.
        if (old != null && old.intValue() != id) {
            doomed.add(old);
        }
    }

    /** 删除全部纹理（GL环境重建时）。 */
    public synchronized void flush(GL10 gl) {
        for (Iterator it = ids.values().iterator(); it.hasNext();) {
            doomed.add(it.next());
        }
        ids.clear();
        deleteTextures(gl);
    }

    /** 删除排队的纹理。 */
    public synchronized void deleteTextures(GL10 gl) {
        if (doomed.isEmpty()) {
            return;
        }
        // The queue is emptied before the GL call, so each queued id goes to glDeleteTextures only
        // once.
        int[] names = new int[doomed.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((Integer) doomed.get(i)).intValue();
        }
        doomed.clear();
        gl.glDeleteTextures(names.length, names, 0);
    }
}
