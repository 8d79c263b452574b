/*
 * Turns Android GPS status and location events into writes on the owning tracker's shared fields,
 * then forwards fixes and provider changes to the tracker's callback. Location events recount
 * satellites and store a fresh snapshot, while provider enable and disable for "gps" overwrite the
 * state wholesale.
 */
package com.tencent.mapapi.gps;

import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

//GPS事件监听器，负责处理GPS回调的事件
final class GpsEventListener implements GpsStatus.Listener, LocationListener {
    private GpsTracker owner = null;

    private GpsEventListener(GpsTracker owner) {
        this.owner = owner;
    }

    GpsEventListener(GpsTracker owner, byte b) {
        this(owner);
    }

    @Override
    public final void onGpsStatusChanged(int event) {
        // Codes follow GpsStatus: started (1) sets bit 1 and first fix (3) sets bit 2, while
        // stopped (2) and satellite status (4) set nothing, yet every event reaches the recount
        // below.
        switch (event) {
        case 1:// 已启动
            this.owner.fixState |= 1;
            break;
        case 2:// 已停止
            break;
        case 3:// 首次定位
            this.owner.fixState |= 2;
            break;
        case 4:
        }

        this.owner.countSatellites();
    }

    @Override
    public final void onLocationChanged(Location location) {
        if (location != null) {
            this.owner.lastFixTime = System.currentTimeMillis();
            // Recount before building the snapshot so it carries the current used-satellite count.
            this.owner.countSatellites();
            this.owner.fixState |= 2;
            this.owner.lastFix = new LocationFix(location,
                    this.owner.usedSatelliteCount);
            if (this.owner.callback != null) {
                this.owner.callback.onFixReceived(owner.lastFix);
            }
        }
    }

    @Override
    public final void onProviderDisabled(String provider) {
        if (provider != null) {
            try {
                if (!provider.equals("gps")) {
                    return;
                }
            } catch (Exception e) {
                return;
            }
            // Only the "gps" provider resets: both counts and the state drop to 0, and the
            // callback receives 0.
            this.owner.usedSatelliteCount = this.owner.satelliteCount = 0;
            this.owner.fixState = 0;
            if (this.owner.callback != null) {
                this.owner.callback.onStatusChange(this.owner.fixState);
            }
        }
    }

    @Override
    public final void onProviderEnabled(String provider) {
        if (provider != null) {
            try {
                if (!provider.equals("gps")) {
                    return;
                }
            } catch (Exception e) {
                return;
            }
            // Assigning 4 discards any started or fix bits, so hasGoodFix fails until bit 2 is set
            // again.
            this.owner.fixState = 4;
            if (this.owner.callback != null) {
                this.owner.callback.onStatusChange(this.owner.fixState);
            }
        }
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
