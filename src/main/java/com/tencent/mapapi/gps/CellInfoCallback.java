/*
 * Receives each new cell snapshot the listener builds on a location or signal event.
 */
package com.tencent.mapapi.gps;

public interface CellInfoCallback {

	void onCellInfoChanged(CellInfo cellInfo);

}
