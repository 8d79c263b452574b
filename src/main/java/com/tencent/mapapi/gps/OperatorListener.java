/*
 * Notified when OperatorMonitor's operator type changes after an update.
 */
package com.tencent.mapapi.gps;

public interface OperatorListener {
    void onChanged();
}
