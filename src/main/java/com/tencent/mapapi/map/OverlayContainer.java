/*
 * Holds the map's tile layers and the queue of pending tasks, each list guarded by its own
 * zero-length byte array used only as a monitor. Callers must hold overlayLock while reading or
 * iterating overlays and callbackLock while touching pendingCallbacks, as OverlayManager does.
 * Teardown goes through recycle, which empties both lists.
 */
package com.tencent.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/**
 * 图层容器：地图的瓦片图层（OverlayLayer）和等待执行的任务，各有一把锁。
 */
final class OverlayContainer
{
    final List overlays = new ArrayList();
    final byte[] overlayLock = new byte[0];
    final List pendingCallbacks = new ArrayList();
    final byte[] callbackLock = new byte[0];

    final void add(OverlayLayer layer)
    {
        synchronized (overlayLock) {
            overlays.add(layer);
        }
    }

    /** the layers keep their drawn tiles before they are laid out again */
    final void mergeTiles()
    {
        synchronized (overlayLock) {
            for (int i = 0; i < overlays.size(); i++) {
                ((OverlayLayer) overlays.get(i)).mergeTiles();
            }
        }
    }

    /**
     * Each layer is recycled before the list is cleared, and then the pending queue is emptied.
     * The two locks are taken one after the other, never nested, so holding one never waits on the
     * other.
     */
    final void recycle()
    {
        synchronized (overlayLock) {
            for (int i = 0; i < overlays.size(); i++) {
                ((OverlayLayer) overlays.get(i)).recycle();
            }
            overlays.clear();
        }
        synchronized (callbackLock) {
            pendingCallbacks.clear();
        }
    }
}
