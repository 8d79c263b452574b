/*
 * Ordered list of OverlayBase items, drawn first to last, with input dispatched last to first so
 * later items act as the top. The list is also its own lock, shared with subclasses that add
 * items, so drawing and adding never interleave.
 */
package com.tencent.street.overlay;

import android.view.MotionEvent;

import com.tencent.street.TextureCache;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * 一层覆盖物，由若干覆盖物模型组成。
 */
public abstract class Overlay {

    /**
     * Every element must be an OverlayBase, because each loop casts to it.
     */
    protected final ArrayList items = new ArrayList();

    public void draw(GL10 gl, TextureCache cache) {
        synchronized (items) {
            for (int i = 0; i < items.size(); i++) {
                ((OverlayBase) items.get(i)).draw(gl, cache);
            }
        }
    }

    /** 从上层（后加入的）往下找第一个接受点击的模型。 */
    public boolean onTap(float x, float y) {
        synchronized (items) {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (((OverlayBase) items.get(i)).onTap(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean onTouch(MotionEvent event) {
        boolean handled = false;
        synchronized (items) {
            for (int i = items.size() - 1; i >= 0; i--) {
                // Unlike onTap, every item sees the event even after one handles it, and the
                // results are OR-ed together.
                handled |= ((OverlayBase) items.get(i)).onTouchEvent(event);
            }
        }
        return handled;
    }
}
