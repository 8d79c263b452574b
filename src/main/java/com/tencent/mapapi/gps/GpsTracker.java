/*
 * Registers one listener for GPS location and status updates and holds the state that listener
 * writes: a bit-coded fix state, last fix time, latest snapshot and satellite counts. start must
 * run first, since countSatellites uses the location manager that start looks up. start and stop
 * are serialized on a private lock and repeat calls do nothing.
 */
package com.tencent.mapapi.gps;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.Iterator;

//GPS跟踪类，通过此类来接收GPS位置信息
public final class GpsTracker {
    /**
     * Static, so it is shared by every tracker and overwritten whenever start reaches its lookup.
     */
    private static LocationManager locationManager = null;
    private static float minDistance = 0.0f;
    private Context context = null;
    private GpsEventListener listener = null;
    GpsCallback callback = null;
    LocationFix lastFix = null;
    private boolean started = false;
    private byte[] lock = new byte[0];
    /**
     * Bit 1 means started and bit 2 means a fix was obtained; provider callbacks overwrite the
     * whole value with 4 (enabled) or 0 (disabled).
     */
    int fixState = -1;// 此值默认为-1，即状态未知
    long lastFixTime = 0;
    /**
     * Latches true once any satellite is used in a fix; nothing in this class clears it.
     */
    private boolean fixAcquired = false;
    int satelliteCount = 0;
    int usedSatelliteCount = 0;

    //计算当前有多少个卫星
    final void countSatellites() {
        // Reset first so a null status reports zero satellites.
        usedSatelliteCount = 0;
        satelliteCount = 0;
        final GpsStatus status = locationManager.getGpsStatus(null);
        if (status != null) {
            int max = status.getMaxSatellites();
            Iterator<GpsSatellite> iterator = status.getSatellites()
                    .iterator();
            if (iterator != null) {
                while (iterator.hasNext() && this.satelliteCount <= max) {
                    this.satelliteCount++;
                    GpsSatellite satellite = iterator.next();
                    if (satellite.usedInFix()) {
                        this.usedSatelliteCount++;
                    }
                }
            }
        }
    }

    public final void stop() {
        synchronized (lock) {
            if (started) {
                if (locationManager != null && listener != null) {
                    locationManager.removeGpsStatusListener(listener);
                    locationManager.removeUpdates(listener);
                }
                started = false;
            }
        }
    }

    public final boolean start(GpsCallback callback, Context context) {
        synchronized (lock) {
            // Already running: returns true and keeps the existing callback.
            if (started) {
                return true;
            }

            if (context == null || callback == null) {
                return false;
            }

            this.context = context;
            this.callback = callback;

            try {
                locationManager = (LocationManager) this.context
                        .getSystemService(Context.LOCATION_SERVICE);
                listener = new GpsEventListener(this, (byte) 0);
                if (locationManager == null) {
                    return false;
                }
                if (listener != null) {
                    // Asks for updates at most every 1000 ms with no distance filter, since
                    // minDistance is 0.
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER, 1000,
                            minDistance, listener);
                    locationManager.addGpsStatusListener(listener);
                } else {
                    return false;
                }
            } catch (Exception e) {
                // Any exception during lookup or registration leaves started false, though context
                // and callback stay assigned.
                return false;
            }

            started = true;
        }
        return started;
    }

    // 已有卫星参与定位后，需要至少3颗卫星才算有效
    public final boolean hasGoodFix() {
        // Only the fix bit (2) is checked: 3 (started with a fix) passes, 4 fails.
        if (!started || (this.fixState & 2) != 2) {
            return false;
        }
        // Until a satellite has been used, a fix older than 30 s is rejected; for example, a
        // lastFixTime 40000 ms ago fails here.
        if (!fixAcquired
                && Math.abs(System.currentTimeMillis() - lastFixTime) >= 30000) {
            return false;
        }

        countSatellites();
        if (usedSatelliteCount > 0) {
            fixAcquired = true;
        }
        // After the latch, 3 or more used satellites are required; the other branch is reached
        // only with zero used, so it returns true.
        return fixAcquired ? usedSatelliteCount >= 3 : usedSatelliteCount == 0;
    }
}
