/*
 * Treats null, empty and whitespace-only strings as empty, since trim strips leading and trailing
 * characters up to a space.
 */
package com.tencent.mapapi.gps;

public final class StringUtil {
    public static boolean isEmpty(String str) {
        if (str == null || str.trim().length() == 0) {
            return true;
        }

        return false;
    }
}
