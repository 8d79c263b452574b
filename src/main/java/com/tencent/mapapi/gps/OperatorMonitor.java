/*
 * Keeps a process-wide operator type derived from the telephony network operator string and tells
 * the one registered listener when that type changes. updateOperator must be called to refresh the
 * value. getOperatorType only reads the last result, which stays 0 until an update maps a known
 * code.
 */
package com.tencent.mapapi.gps;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class OperatorMonitor {
    private static OperatorMonitor instance;

    private OperatorListener listener;

    private int operatorType;

    private OperatorMonitor() {
        operatorType = 0;
    }

    public static OperatorMonitor getInstance() {
        if (instance == null) {
            instance = new OperatorMonitor();
        }

        return instance;
    }

    public static int getOperatorType() {
        return getInstance().operatorType;
    }

    public final void setListener(OperatorListener listener) {
        this.listener = listener;
    }

    /**
     * Returns early, leaving the stored type untouched, when the operator string is empty or does
     * not start with "460". A previous value therefore survives such calls.
     */
    public final void updateOperator() {
        TelephonyManager tm = (TelephonyManager) AppContext.getContext()
            .getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm.getNetworkOperator();

        if (StringUtil.isEmpty(op)) {
            return;
        }

        String mcc = op.substring(0, 3);
        if (mcc == null || !mcc.equals("460")) {
            // only mobile country code 460 is handled
            return;
        }

        // Example: "46001" gives "01", which parses as 1 and maps to type 2.
        String mnc = op.substring(3);
        int operatorType;
        int mncv = 0;

        try {
            mncv = Integer.parseInt(mnc);
        } catch (NumberFormatException e) {}

        // map the mobile network code to an operator type, 0 means unknown
        switch (mncv) {
            case 0:
            case 2:
            case 7:
                operatorType = 1;
                break;
            case 1:
            case 6:
                operatorType = 2;
                break;
            case 3:
            case 5:
                operatorType = 3;
                break;
            default:
                operatorType = 0;
                break;
        }

        // The listener fires only when the mapped type differs from the stored one, and a change
        // back to 0 also notifies it.
        if (this.operatorType == operatorType) {
            return;
        }

        this.operatorType = operatorType;

        if (listener != null) {
            listener.onChanged();
        }
    }
}
