/*
 * Turns platform phone state events into CellInfo snapshots for the monitor that created it. Each
 * event updates some of the fields kept here, builds a new CellInfo from all of them, stores it in
 * monitor.cellInfo and passes it to the monitor's callback. mcc and phoneType are fixed at
 * construction, while the other fields persist between events. A location event that cannot
 * refresh the coordinates or the neighbour list therefore republishes the last known values.
 */
package com.tencent.mapapi.gps;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

public final class CellStateListener extends PhoneStateListener {
	private CellInfoMonitor monitor;

	// data
	private int phoneType = 0;

	private int mcc = 0;

	private int mnc = 0;

	private int lac = 0;

	private int cid = 0;

	private int signalStrength = 0;

	private int baseStationLatitude = Integer.MAX_VALUE;

	private int baseStationLongitude = Integer.MAX_VALUE;

	private java.util.List neighboringCells = null;

	// CDMA methods
	private java.lang.reflect.Method baseStationIdMethod = null;

	private java.lang.reflect.Method systemIdMethod = null;

	private java.lang.reflect.Method networkIdMethod = null;

	private java.lang.reflect.Method latitudeMethod = null;

	private java.lang.reflect.Method longitudeMethod = null;

	public CellStateListener(CellInfoMonitor monitor, int mcc, int phoneType) {
		this.monitor = monitor;
		this.mcc = mcc;
		this.phoneType = phoneType;
	}

	@Override
	public final void onCellLocationChanged(CellLocation location) {
		// reset data
		signalStrength = -1;
		cid = -1;
		lac = -1;
		mnc = -1;

		if (location != null) {
			switch (phoneType) {
			case TelephonyManager.PHONE_TYPE_GSM: {
				GsmCellLocation gsmLocation = null;
				boolean gsmLocationAvailable = true;

				try {
					gsmLocation = (GsmCellLocation) location;
					// When both the area code and the cell id are zero or negative, the current
					// location is read from the telephony service instead. A cast failure on
					// either path marks the GSM data unavailable and leaves lac, cid and mnc at
					// -1.
					if (gsmLocation.getLac() <= 0 && gsmLocation.getCid() <= 0) {
						gsmLocation = (GsmCellLocation) monitor.telephonyManager
								.getCellLocation();
					}
				} catch (Exception e) {
					gsmLocationAvailable = false;
				}

				if (gsmLocationAvailable && gsmLocation != null) {
					String networkOperator = monitor.telephonyManager
							.getNetworkOperator();
					try {
						// The network code is everything after the first three characters of the
						// operator string, for example "12345" gives 45. A string of three
						// characters or fewer leaves mnc at -1.
						if (networkOperator != null
								&& networkOperator.length() > 3) {
							mnc = Integer.valueOf(networkOperator.substring(3));
						}

						lac = gsmLocation.getLac();
						cid = gsmLocation.getCid();
					} catch (Exception e) {
						cid = -1;
						lac = -1;
						mnc = -1;
					}

					// Neighbours are refreshed only on GSM events with a usable location;
					// otherwise the previous list is kept.
					if (monitor.telephonyManager != null) {
						neighboringCells = monitor.telephonyManager
								.getNeighboringCellInfo();
					}
				}
			}
				break;
			case TelephonyManager.PHONE_TYPE_CDMA: {
				if (location != null) {
					try {
						// Any reflective failure resets the ids to -1 and the coordinates to
						// Integer.MAX_VALUE. Neighbours are never refreshed on this path.
						if (baseStationIdMethod == null) {
							baseStationIdMethod = Class.forName(
									"android.telephony.cdma.CdmaCellLocation")
									.getMethod("getBaseStationId");
							systemIdMethod = Class.forName(
									"android.telephony.cdma.CdmaCellLocation")
									.getMethod("getSystemId");
							networkIdMethod = Class.forName(
									"android.telephony.cdma.CdmaCellLocation")
									.getMethod("getNetworkId");
							latitudeMethod = Class
									.forName(
											"android.telephony.cdma.CdmaCellLocation")
									.getMethod("getBaseStationLatitude");
							longitudeMethod = Class
									.forName(
											"android.telephony.cdma.CdmaCellLocation")
									.getMethod("getBaseStationLongitude");
						}

						mnc = (Integer) systemIdMethod.invoke(location);// getSystemId();
						lac = (Integer) networkIdMethod.invoke(location);// getNetworkId();
						cid = (Integer) baseStationIdMethod.invoke(location);// basestationId
						baseStationLatitude = (Integer) latitudeMethod
								.invoke(location);
						baseStationLongitude = (Integer) longitudeMethod
								.invoke(location);
					} catch (Exception e) {
						cid = -1;
						lac = -1;
						mnc = -1;
						baseStationLatitude = Integer.MAX_VALUE;
						baseStationLongitude = Integer.MAX_VALUE;
					}
				}
			}
				break;
			}
		}

		monitor.cellInfo = new CellInfo(phoneType, mcc, mnc, lac, cid,
				signalStrength, baseStationLatitude, baseStationLongitude,
				neighboringCells);

		if (monitor.callback != null) {
			monitor.callback.onCellInfoChanged(monitor.cellInfo);
		}
	}

	@Override
	public final void onSignalStrengthChanged(int signalStrength) {
		// The stored value is -113 + 2 × the reported value, and it is converted back here so the
		// two can be compared. A new snapshot is built only when the report moves by more than 3.
		// Example: a stored -93 gives (-93 + 113) / 2 = 10, so a report of 12 is ignored, while 15
		// stores -113 + 30 = -83. A stored 0 or -1 both give 56.
		int asu = (this.signalStrength + 113) / 2;

		if (Math.abs(signalStrength - asu) > 3) {
			this.signalStrength = -113 + 2 * signalStrength;

			monitor.cellInfo = new CellInfo(phoneType, mcc, mnc, lac, cid,
					this.signalStrength, baseStationLatitude,
					baseStationLongitude, neighboringCells);

			if (monitor.callback != null) {
				monitor.callback.onCellInfoChanged(monitor.cellInfo);
			}
		}
	}

}
