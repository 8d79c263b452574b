/*
 * Contract for a GL animation that is started once and then stepped frame by frame through draw.
 */
package com.tencent.street.animation;

import javax.microedition.khronos.opengles.GL10;

/**
 * 网格上的GL动画：start后每次绘制网格前调用draw，直到isFinished。
 */
public interface AnimGL {

    void start();

    boolean isFinished();

    void draw(GL10 gl);
}
