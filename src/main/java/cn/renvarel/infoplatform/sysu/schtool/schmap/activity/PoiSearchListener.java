package cn.renvarel.infoplatform.sysu.schtool.schmap.activity;

import android.content.Intent;

import cn.renvarel.infoplatform.sysu.schtool.schmap.data.SearchCache;

import com.tencent.mapapi.map.QSearch;
import com.tencent.mapapi.poi.QGeocoderInfo;
import com.tencent.mapapi.poi.QPlaceMark;
import com.tencent.mapapi.poi.QPoiResult;
import com.tencent.mapapi.route.QBusLineInfo;
import com.tencent.mapapi.route.QRouteSearchResult;

import java.util.List;

/**
 * Receives map search callbacks for the search screen; only the POI search result is acted on, and
 * every other callback is ignored.
 */
final class PoiSearchListener implements QSearch.QSearchListener {
	final MapSearch searchActivity;

	PoiSearchListener(MapSearch searchActivity) {
		this.searchActivity = searchActivity;
	}

	@Override
	public void onGetBusLineSearch(int status, QBusLineInfo info) {
	}

	@Override
	public void onGetGeocoder(int status, QGeocoderInfo info) {
	}

	/**
	 * The result goes through the static SearchCache rather than the Intent, so it has to be
	 * stored before the result screen starts and reads it; a failed search (status not 0) opens nothing.
	 */
	@Override
	public void onGetPoiSearch(int status, QPoiResult result) {
		if (status != 0) {
			return;
		}
		// 保存搜索结果，并在结果地图中显示
		SearchCache.poiResult = result;
		Intent i = new Intent(searchActivity,MapResultMapview.class);
		// The "search" extra tells the result map which flow opened it.
		i.putExtra("activity","search");
		searchActivity.startActivity(i);
	}

	@Override
	public void onGetReverseGeocoder(int status, QPlaceMark mark) {
	}

	@Override
	public void onGetRouteSearchResult(int status, QRouteSearchResult result) {
	}

	@Override
	public void onGetSmartTrips(int status, List list) {
	}

}
