/*
 * Receives GPS fix snapshots and provider state changes pushed by the listener.
 */
package com.tencent.mapapi.gps;

public interface GpsCallback {
    public void onFixReceived(LocationFix location);

    public void onStatusChange(int state);
}
