/*
 * Shows the most recent POI search on a map. Keyword and results are read from the static
 * SearchCache, so that cache must be filled before this activity starts. With no results, the map
 * centres on the campus and shows a toast. Otherwise it centres on the first POI and adds a
 * PoiOverlay with a marker. Single taps go to the overlay, which calls onPoiSelected or onCleared
 * to show or hide the info text.
 */
package cn.renvarel.infoplatform.sysu.schtool.schmap.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.schtool.schmap.data.SearchCache;

import com.tencent.mapapi.map.GeoPoint;
import com.tencent.mapapi.map.MapView;
import com.tencent.mapapi.poi.QPoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 检索结果地图：标题为关键字，地图上标出 SearchCache 中的兴趣点；点一个标记显示它的名称和地址。
 */
public class MapResultMapview extends Activity implements PoiCallback {
	MapView mapView;
	TextView titleText;
	TextView poiText;
	PoiOverlay poiOverlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_result_mapview);
		mapView = (MapView) findViewById(R.id.map_result_mapview);
		titleText = (TextView) findViewById(R.id.map_result_title_tv);
		poiText = (TextView) findViewById(R.id.map_result_poi_tv);
		titleText.setText(SearchCache.keyword);

		// A null cached result is treated as an empty list.
		List<QPoiInfo> pois = SearchCache.poiResult == null ? new ArrayList<QPoiInfo>()
				: SearchCache.poiResult.getPoiInfoList();
		mapView.getController().setZoom(16);
		if (pois.isEmpty()) {
			mapView.getController().setCenter(new GeoPoint(MapSchool.CAMPUS_LATITUDE,
					MapSchool.CAMPUS_LONGITUDE));
			Toast.makeText(this, R.string.map_no_result, Toast.LENGTH_SHORT).show();
			// Returning here means no overlay and no touch listener are installed, so taps do
			// nothing.
			return;
		}
		mapView.getController().setCenter(pois.get(0).point);
		poiOverlay = new PoiOverlay(pois, BitmapFactory.decodeResource(getResources(), R.drawable.map_poi_marker), this,
				24 * getResources().getDisplayMetrics().density);
		mapView.getOverlays().add(poiOverlay);
		// 单击交给兴趣点图层，拖动和双击仍由地图处理
		final GestureDetector taps = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				poiOverlay.onTap((int) e.getX(), (int) e.getY(), mapView);
				return true;
			}
		});
		mapView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				taps.onTouchEvent(event);
				// Returning false passes every event on to the map after the detector has seen it.
				return false;
			}
		});
	}

	@Override
	public void onCleared() {
		poiText.setVisibility(View.GONE);
	}

	@Override
	public void onPoiSelected(QPoiInfo item) {
		// A null address shows just the name; otherwise the name and address appear on two lines.
		poiText.setText(item.address == null ? item.name : item.name + "\n" + item.address);
		poiText.setVisibility(View.VISIBLE);
		mapView.invalidate();
	}
}
