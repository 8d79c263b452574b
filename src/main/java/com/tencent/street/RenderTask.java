/*
 * Timer task that turns all redraw requests ViewHandler queued since the last tick into one
 * requestRender and empties the queue, so a burst of requests costs one frame.
 */
package com.tencent.street;

import java.util.TimerTask;

final class RenderTask extends TimerTask {

    final StreetView view;

    RenderTask(StreetView streetView) {
        super();
        view = streetView;
    }

    /**
     * glView 定时更新，无更新就停止请求渲染。
     */
    @Override
    public void run() {
        synchronized (view.pendingMessages) {
            if (!view.pendingMessages.isEmpty()) {
                view.glView.requestRender();
                view.pendingMessages.clear();
            }
        }
    }
}
