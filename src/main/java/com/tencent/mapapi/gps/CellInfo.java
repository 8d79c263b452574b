/*
 * Holds one snapshot of the serving cell as built by CellStateListener: phone type, country and
 * network codes, area code, cell id, a signal strength value, CDMA base station coordinates and a
 * copy of the neighbouring cell list.
 */
package com.tencent.mapapi.gps;

import android.telephony.NeighboringCellInfo;

import java.util.List;

public final class CellInfo {
	
	public int phoneType;

	public int mcc;

	public int mnc;

	public int lac;

	public int cid;

	public int signalStrength;

	/**
	 * Integer.MAX_VALUE is what the listener passes when no CDMA coordinates have been read.
	 */
	public int baseStationLatitude;

	public int baseStationLongitude;

	public java.util.List neighboringCells;

	public CellInfo(final int phoneType, final int mcc, final int mnc, final int lac,
			final int cid, final int signalStrength,
			final int baseStationLatitude, final int baseStationLongitude,
			final List neighboringCells) {
		this.phoneType = 0;
		this.mcc = 0;
		this.mnc = 0;
		this.lac = 0;
		this.cid = 0;
		this.signalStrength = 0;
		this.baseStationLatitude = Integer.MAX_VALUE;
		this.baseStationLongitude = Integer.MAX_VALUE;
		this.neighboringCells = null;

		this.phoneType = phoneType;
		this.mcc = mcc;
		this.mnc = mnc;
		this.lac = lac;
		this.cid = cid;
		this.signalStrength = signalStrength;
		this.baseStationLatitude = baseStationLatitude;
		this.baseStationLongitude = baseStationLongitude;

		// A non-null list is copied into a new ArrayList, so later changes to the caller's list do
		// not show here. The elements themselves are shared, and each one is cast to
		// NeighboringCellInfo, so any other element type throws ClassCastException.
		if (neighboringCells != null) {
			this.neighboringCells = new java.util.ArrayList();

			NeighboringCellInfo cellInfo;
			for (java.util.Iterator iterator = neighboringCells.iterator(); iterator
					.hasNext(); this.neighboringCells.add(cellInfo)) {
				cellInfo = (NeighboringCellInfo) iterator.next();
			}
		} else {
			this.neighboringCells = null;
		}
	}

}
