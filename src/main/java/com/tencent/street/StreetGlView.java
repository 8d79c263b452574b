/*
 * GLSurfaceView subclass whose only addition is being focusable in touch mode, so it can take
 * focus when touched.
 */
package com.tencent.street;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * 街景的GL绘制面（OpenGL ES 1.x）。
 */
public final class StreetGlView extends GLSurfaceView {

    public StreetGlView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }
}
