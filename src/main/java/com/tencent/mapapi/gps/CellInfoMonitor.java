/*
 * Subscribes to the platform telephony service for cell location and signal strength events and
 * hands them to a CellStateListener. That listener writes the latest snapshot into cellInfo and
 * calls the registered callback. start and stop guard the started flag with a shared lock.
 * Repeated start calls return true without subscribing again, and stop does nothing until a start
 * has succeeded.
 */
package com.tencent.mapapi.gps;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public final class CellInfoMonitor {

	private Context context = null;

	TelephonyManager telephonyManager = null;

	private CellStateListener phoneStateListener = null;

	CellInfoCallback callback = null;

	CellInfo cellInfo = null;

	private boolean started = false;

	private byte[] lock = new byte[0];

	/**
	 * Returns the first three characters of the network operator string as a number, for example
	 * "12345" gives 123. It returns -1 when the string is shorter than three characters or not
	 * numeric. For type 2, which is TelephonyManager.PHONE_TYPE_CDMA, -1 becomes 0.
	 */
	private int parseMobileCountryCode(int type) {
		String networkOperator = telephonyManager.getNetworkOperator();

		int mcc;
		if (networkOperator == null || networkOperator.length() < 3) {
			mcc = -1;
		} else {
			try {
				mcc = Integer.valueOf(networkOperator.substring(0, 3));
			} catch (Exception e) {
				mcc = -1;
			}
		}

		if (type == 2 && mcc == -1) {
			mcc = 0;
		}

		return mcc;
	}

	public final void stop() {
		synchronized (lock) {
			if (!started) {
				return;
			}

			if (telephonyManager != null && phoneStateListener != null) {
				try {
					telephonyManager.listen(phoneStateListener,
							PhoneStateListener.LISTEN_NONE);
				} catch (Exception e) {
					started = false;
				}
			}

			started = false;
		}
	}

	/**
	 * Returns false and leaves started unset on a null argument, a missing telephony service or
	 * any exception. context and callback are stored before the later checks can fail.
	 */
	public final boolean start(Context context, CellInfoCallback callback) {
		synchronized (lock) {
			if (started) {
				return true;
			}

			if (context == null || callback == null) {
				return false;
			}

			this.context = context;
			this.callback = callback;

			try {
				telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (telephonyManager == null) {
					return false;
				}

				int phoneType = telephonyManager.getPhoneType();
				int mcc = parseMobileCountryCode(phoneType);

				phoneStateListener = new CellStateListener(this, mcc, phoneType);
				if (phoneStateListener == null) {
					return false;
				}

				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_CELL_LOCATION
								| PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
			} catch (Exception e) {
				return false;
			}

			started = true;
		}

		return started;
	}
}
