package com.tencent.mapapi.map;

import android.graphics.Point;

/**
 * 屏幕像素与经纬度之间的换算，按地图当前的中心、级别和缩放比例。
 */
public final class Projection {

	private final MapEngine map;

	Projection(MapEngine map) {
		this.map = map;
	}

	/** the screen pixel of the point; out is filled and returned when given */
	public Point toPixels(GeoPoint in, Point out) {
		// Every call forwards to the engine's projection object, so results follow the map's
		// current centre, zoom and scale.
		return map.projection.toScreen(in, out);
	}

	public GeoPoint fromPixels(int x, int y) {
		return map.projection.fromScreen(x, y);
	}

	/** how many screen pixels the given metres span at the equator */
	public float metersToEquatorPixels(float meters) {
		return map.projection.metersToEquatorPixels(meters);
	}
}
