/*
 * Overlay stack behind one object lock used by every method, so adding, clearing, drawing and
 * input dispatch never overlap.
 */
package com.tencent.street.overlay;

import android.view.MotionEvent;

import com.tencent.street.TextureCache;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * 覆盖物管理：按加入顺序绘制，点击和触屏从最上层开始分发。
 */
public final class OverlayManager {

    private final ArrayList overlays = new ArrayList();

    public OverlayManager() {
    }

    public synchronized void addOverlay(Overlay overlay) {
        overlays.add(overlay);
    }

    public synchronized void clear() {
        overlays.clear();
    }

    public synchronized boolean onTap(float x, float y) {
        // The topmost overlay that accepts the tap ends the search.
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (((Overlay) overlays.get(i)).onTap(x, y)) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean onTouch(MotionEvent event) {
        // Touch also stops at the first overlay that handles it, although within one overlay every
        // item sees the event.
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (((Overlay) overlays.get(i)).onTouch(event)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void draw(GL10 gl, TextureCache cache) {
        // Bottom to top, so later overlays paint over earlier ones.
        for (int i = 0; i < overlays.size(); i++) {
            ((Overlay) overlays.get(i)).draw(gl, cache);
        }
    }
}
