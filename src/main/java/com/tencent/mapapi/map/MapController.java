package com.tencent.mapapi.map;

/**
 * 控制地图的中心和级别。
 */
public final class MapController {

	private final MapEngine map;

	MapController(MapEngine map) {
		this.map = map;
	}

	/** pans to the point in short steps */
	public void animateTo(GeoPoint point) {
		map.animator.animateTo(point, null, null);
	}

	public void setCenter(GeoPoint point) {
		map.map.setCenter(point);
	}

	/** sets the level, kept within the map's range, and returns the level set */
	public int setZoom(int zoomLevel) {
		// Levels outside 3 to 20 are clamped: setZoom(25) returns 20, and the scale resets to 1.
		return map.map.setZoom(zoomLevel);
	}
}
