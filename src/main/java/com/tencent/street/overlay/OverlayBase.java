/*
 * Base for overlay meshes: draw runs the subclass transform, gets a texture id from the cache or
 * builds one, then draws the mesh.
 */
package com.tencent.street.overlay;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.tencent.street.RenderableMesh;
import com.tencent.street.TextureCache;
import com.tencent.street.TextureUtil;

import javax.microedition.khronos.opengles.GL10;

/**
 * 覆盖物模型的基类：onDraw做模型变换并给出是否可见，纹理按getTextureUID缓存，
 * 缓存中没有时用getTextureBm(state)生成并上传。
 */
public abstract class OverlayBase extends RenderableMesh {

    /** 显示状态，传给getTextureBm。 */
    protected int state;

    public void setState(int state) {
        this.state = state;
    }

    protected abstract Bitmap getTextureBm(int incident);

    protected abstract String getTextureUID();

    protected abstract boolean hasTexture();

    /**
     * 模型变换，返回是否可见。
     */
    protected boolean onDraw(GL10 gl) {
        // Default: no transform, always visible.
        return true;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean onTap(float x, float y) {
        return false;
    }

    public void draw(GL10 gl, TextureCache cache) {
        // Push and pop wrap the transform done in onDraw so it does not carry over to the next
        // item.
        gl.glPushMatrix();
        if (onDraw(gl)) {
            int textureId = TEXTURE_NOT_EXIST;
            if (hasTexture()) {
                String uid = getTextureUID();
                textureId = cache.getId(uid);
                // Only on a cache miss is a bitmap built for the current state, uploaded and
                // cached under its uid; a uid that differs by state causes a separate upload.
                if (textureId == TEXTURE_NOT_EXIST) {
                    Bitmap bitmap = getTextureBm(state);
                    // A null bitmap leaves the texture missing, so the next frame tries again.
                    if (bitmap != null) {
                        textureId = TextureUtil.loadTextureBitmap(gl, bitmap);
                        cache.put(uid, textureId);
                        // The bitmap is recycled right after upload, so getTextureBm must return
                        // one this class may free.
                        bitmap.recycle();
                    }
                }
            }
            // Drawn even without a texture, in which case TEXTURE_NOT_EXIST is passed.
            drawWithTexture(gl, textureId);
        }
        gl.glPopMatrix();
    }
}
