/*
 * Callback pair for a point of interest being selected or the selection being cleared.
 */
package cn.renvarel.infoplatform.sysu.schtool.schmap.activity;

import com.tencent.mapapi.poi.QPoiInfo;

interface PoiCallback {

	void onCleared();

	void onPoiSelected(QPoiInfo item);

}
