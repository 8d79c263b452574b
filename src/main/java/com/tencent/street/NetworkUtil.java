/*
 * Queries the active network through ConnectivityManager. One method answers whether any network
 * is usable, and the other reduces the connection to a code from 0 to 5. Both treat any exception,
 * for example a missing permission, as no network.
 */
package com.tencent.street;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络是否可用，网络类型。
 */
public final class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // A null active network means offline; isAvailable only says a connection is possible,
            // not that one is established.
            return info != null && info.isAvailable();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 网络类型代码：0 无网络，1 其他，2 2G，3 3G，4 4G，5 WiFi。
     */
    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // This is checked before the type, so a Wi-Fi network that is not connected also gives
            // 0.
            if (info == null || !info.isConnected()) {
                return 0;
            }
            // Wi-Fi wins before any subtype is read, so a connected Wi-Fi network always gives 5.
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 5;
            }
            // Mobile subtypes are grouped by generation; any subtype not listed, including an
            // unknown one, falls to 1.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return 2;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return 3;
                // LTE is the only subtype mapped to 4.
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return 4;
                default:
                    return 1;
            }
        } catch (Exception e) {
            // An error gives 0, which looks the same as being offline.
            return 0;
        }
    }
}
