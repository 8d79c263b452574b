/*
 * Shows the campus map and tracks the device's location. The GPS tracker runs only between
 * onResume and onPause. Each fix moves and resizes the CircleOverlay, and the first fix also pans
 * the map. The search button passes the overlay centre to MapSearch as E6 integers; when that
 * centre is null, the campus centre is passed instead.
 */
package cn.renvarel.infoplatform.sysu.schtool.schmap.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import cn.renvarel.infoplatform.sysu.R;

import com.tencent.mapapi.gps.GpsCallback;
import com.tencent.mapapi.gps.GpsTracker;
import com.tencent.mapapi.gps.LocationFix;
import com.tencent.mapapi.map.GeoPoint;
import com.tencent.mapapi.map.MapView;

/**
 * 校园地图：显示校园，GPS 定位后以圆圈标出我的位置（半径为定位精度），搜索按钮带着位置打开检索界面。
 */
public class MapSchool extends Activity implements GpsCallback, View.OnClickListener {
	// 南校区中心，定位之前地图以此为中心
	static final int CAMPUS_LATITUDE = 23096500, CAMPUS_LONGITUDE = 113298500;

	MapView mapView;
	CircleOverlay myLocation;
	GpsTracker tracker = new GpsTracker();
	/**
	 * Set to true on the first usable fix and never reset in this class, so only that fix pans the
	 * map.
	 */
	boolean located = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_school);
		mapView = (MapView) findViewById(R.id.map_school_mapview);
		mapView.getController().setZoom(16);
		mapView.getController().setCenter(new GeoPoint(CAMPUS_LATITUDE, CAMPUS_LONGITUDE));
		myLocation = new CircleOverlay(this, BitmapFactory.decodeResource(getResources(), R.drawable.map_my_location));
		mapView.getOverlays().add(myLocation);
		findViewById(R.id.map_school_search_btn).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Started on every resume and stopped on every pause, so no fixes arrive while the screen
		// is in the background.
		tracker.start(this, this);
	}

	@Override
	protected void onPause() {
		tracker.stop();
		super.onPause();
	}

	@Override
	public void onFixReceived(LocationFix fix) {
		Location location = fix.getLocation();
		// A fix with no Location is ignored entirely and changes nothing.
		if (location == null)
			return;
		myLocation.setCenter(location.getLongitude(), location.getLatitude());
		// The fix's accuracy, in metres, becomes the circle's radius.
		myLocation.setRadius(location.getAccuracy());
		// 第一次定位时把地图移到我的位置
		if (!located) {
			located = true;
			// Pans to the overlay centre that was just set from this fix.
			mapView.getController().animateTo(myLocation.center);
		}
		// Redraws so the circle shows the new position and radius, even when the map does not pan.
		mapView.invalidate();
	}

	@Override
	public void onStatusChange(int state) {
	}

	// 打开检索，位置为定位所得，未定位时为校园中心
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, MapSearch.class);
		GeoPoint pt = myLocation.center;
		// A null centre falls back to the campus constants, so MapSearch always receives both
		// extras.
		intent.putExtra("longitude", pt == null ? CAMPUS_LONGITUDE : pt.getLongitudeE6());
		intent.putExtra("latitude", pt == null ? CAMPUS_LATITUDE : pt.getLatitudeE6());
		startActivity(intent);
	}
}
