package com.tencent.mapapi.map;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 视图控制：通知刷新监听者重新布局，请求重绘，给出视图尺寸。
 */
final class ViewController
{
    private final MapEngine owner;
    private final List listeners = new ArrayList();
    /** set when the map is destroyed; no work is queued after it */
    volatile boolean stopped = false;

    ViewController(MapEngine owner)
    {
        this.owner = owner;
    }

    final synchronized void addRefreshListener(RefreshListener listener)
    {
        listeners.add(listener);
    }

    final synchronized void removeRefreshListener(RefreshListener listener)
    {
        listeners.remove(listener);
    }

    final View getView()
    {
        return owner.mapView;
    }

    /** lays the map out again; skipRequests leaves missing tiles unrequested */
    final void refresh(boolean skipRequests)
    {
        // Checked only before the loop, so if stop is set midway, the listeners already copied
        // still run.
        if (stopped) {
            return;
        }
        // Listeners are copied under the lock and called outside it, so a listener may add or
        // remove listeners during refresh without holding this lock across layout.
        Object[] copy;
        synchronized (this) {
            copy = listeners.toArray();
        }
        for (Object listener : copy) {
            ((RefreshListener) listener).refreshOverlays(skipRequests);
        }
    }

    /** asks for a frame, from any thread */
    final void requestRender()
    {
        View view = getView();
        if (view != null && !stopped) {
            view.postInvalidate();
        }
    }

    final int getViewWidth()
    {
        // Zero until the view has been laid out.
        return owner.mapView.getWidth();
    }

    final int getViewHeight()
    {
        return owner.mapView.getHeight();
    }
}
