/*
 * Handler that carries out the UI changes StreetView.sendMessage requests: queuing redraw requests
 * for RenderTask, showing or hiding the progress bar, and reporting a finished load to the
 * listener. Unknown codes are ignored.
 */
package com.tencent.street;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 街景View控制响应器。
 */
final class ViewHandler extends Handler {

    /** 外部类。 */
    final StreetView view;

    ViewHandler(StreetView streetView) {
        view = streetView;
    }

    /**
     * 处理消息。
     * 
     * @param msg 消息。
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:// requestRender
                // Only queued here; RenderTask merges all queued requests into one render.
                synchronized (view.pendingMessages) {
                    // 更新绘制状态
                    view.pendingMessages.add(msg);
                }
                break;
            case 2:// gone
                view.loadingView.setVisibility(View.GONE);
                break;
            case 1:// visible
                view.loadingView.setVisibility(View.VISIBLE);
                break;
            case 17:
                // Calls the OverlayLoader passed to the StreetView constructor.
                view.listener.onStreetLoaded();
                break;
        }
    }
}
