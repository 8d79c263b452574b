/*
 * Timer task that checks StreetView's error list on every run. If the list holds anything, it
 * shows the progress bar, reopens the saved svid and empties the list, so any number of errors
 * since the last run cause only one retry.
 */
package com.tencent.street;

import java.util.TimerTask;

/**
 * 定时检查加载错误，若有错误则重新加载保存的路点。
 */
final class MessageFlushTask extends TimerTask {

    /** 外部类。 */
    final StreetView view;

    MessageFlushTask(StreetView streetView) {
        super();
        view = streetView;
    }

    @Override
    public void run() {
        synchronized (view.errorMessages) {
            if (!view.errorMessages.isEmpty()) {
                // The errorMessages lock is held across the reopen, so StreetView's error
                // recording waits until the list has been cleared.
                StreetView.sendMessage(1);
                String loadSvid = StreetManager.getInstance().getSavedSvid();
                StreetManager.getInstance().showSvid(loadSvid);
                view.errorMessages.clear();
            }
        }
    }
}
