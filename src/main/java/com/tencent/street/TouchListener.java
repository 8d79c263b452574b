/*
 * Receives pinch updates from TouchHandler; clearFocusPoint marks the end of a pinch.
 */
package com.tencent.street;

/**
 * 双指缩放的接收者。
 */
public interface TouchListener {

    /** 两指间距变化了distance像素（张开为正）。 */
    boolean onScale(double distance);

    /** 两指的位置，其中点为缩放的焦点。 */
    void setFocusPoint(float x1, float y1, float x2, float y2);

    void clearFocusPoint();
}
