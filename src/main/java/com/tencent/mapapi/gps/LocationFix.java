/*
 * Holds a copy of a location together with its used-satellite count and judges whether that fix is
 * usable.
 */
package com.tencent.mapapi.gps;

import android.location.Location;

// 根据当前Fix判断GPS是否有效
public final class LocationFix {
    private Location location = null;
    private int satellites = 0;

    public LocationFix(Location location, int satellites) {
        if (location != null) {
            this.location = new Location(location);
            this.satellites = satellites;
        }
    }

    // 根据提供中的信息判断当前的GPS是否有效
    public final boolean isValid() {
        // Invalid when empty, when 1 or 2 satellites are counted, or when older than 30 s; a fresh
        // fix with 0 or 3+ satellites passes.
        return this.location == null
                || (satellites > 0 && satellites < 3)
                || System.currentTimeMillis() - this.location.getTime() > 30000 ? false
                : true;
    }

    public final Location getLocation() {
        return this.location;
    }
}
