/*
 * Tracks a two-finger pinch across MotionEvents. A second finger going down starts it and reports
 * both finger positions, each move reports the change in spacing since the last one, and the last
 * finger lifting ends it. The scaling flag carries the state between events, and the return value
 * tells the caller whether the event belongs to the pinch.
 */
package com.tencent.street;

import android.view.MotionEvent;

/**
 * 处理双指缩放：两指按下时记下间距和焦点，移动时报告间距的变化。
 */
public final class TouchHandler {

    private final TouchListener listener;
    private boolean scaling;
    private double lastDistance;

    public TouchHandler(TouchListener listener) {
        this.listener = listener;
    }

    private static double spacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        // Euclidean distance between pointers 0 and 1; fingers at (0,0) and (30,40) give 50.
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * @return 事件是否属于双指缩放
     */
    public boolean onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a second finger starts a pinch; a third finger going down changes nothing
                // but is still claimed if a pinch is active.
                if (event.getPointerCount() == 2) {
                    scaling = true;
                    lastDistance = spacing(event);
                    listener.setFocusPoint(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return scaling;
            case MotionEvent.ACTION_MOVE:
                if (scaling && event.getPointerCount() >= 2) {
                    double distance = spacing(event);
                    // Reports the change, not the distance itself: going from 50 to 80 pixels
                    // reports 30.
                    listener.onScale(distance - lastDistance);
                    lastDistance = distance;
                    return true;
                }
                return scaling;
            // Lifting one of several fingers does not end the pinch; moves with one finger left
            // are claimed but not reported, because the pointer count check fails.
            case MotionEvent.ACTION_POINTER_UP:
                return scaling;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only the last finger lifting, or a cancel, ends the pinch and clears the focus
                // point.
                if (scaling) {
                    scaling = false;
                    listener.clearFocusPoint();
                    return true;
                }
                return false;
            default:
                return scaling;
        }
    }
}
