/*
 * Marker layer drawn in window coordinates on top of the panorama.
 */
package com.tencent.street.overlay;

import com.tencent.street.TextureCache;
import com.tencent.street.ViewCamera;
import com.tencent.street.overlay.model.ItemModel;

import javax.microedition.khronos.opengles.GL10;

/**
 * 宿主的标注层。标注按窗口坐标绘制，所以绘制时换用与视口等大的正交投影，并关闭深度测试，
 * 标注总在街景之上。
 */
public class ItemizedOverlay extends Overlay {

    public ItemizedOverlay() {
    }

    public void addItem(ItemModel item) {
        synchronized (items) {
            items.add(item);
        }
    }

    @Override
    public void draw(GL10 gl, TextureCache cache) {
        // The viewport holds x, y, width and height, so elements 2 and 3 size the ortho box; a
        // 1080x1920 viewport maps one unit to one pixel, with y pointing up.
        int[] viewport = ViewCamera.getInstance().getViewport();
        gl.glMatrixMode(GL10.GL_PROJECTION);
        // The projection is pushed and popped around the items, so the panorama's perspective is
        // restored afterwards; the modelview matrix is not reset.
        gl.glPushMatrix();
        gl.glLoadIdentity();
        gl.glOrthof(0, viewport[2], 0, viewport[3], -1, 1);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        super.draw(gl, cache);
        // Depth testing is turned back on afterwards whatever its state was before.
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glPopMatrix();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
    }
}
