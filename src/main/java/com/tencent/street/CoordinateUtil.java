/*
 * Converts between GeoPoint microdegree coordinates and the projected x/y used by the street view
 * server. Longitude maps linearly to x and latitude maps through a log-tan Mercator formula, and
 * toGeoPoint inverts both.
 */
package com.tencent.street;

import android.graphics.Point;

import com.tencent.street.map.basemap.GeoPoint;

/**
 * 用于在投影坐标与 geopoint 地理坐标点之间转换
 */
public final class CoordinateUtil {

	public static Point toPixel(GeoPoint geopoint) {
		// The large constant is added before the int cast and subtracted after it, so the cast
		// truncates a non-negative value. Longitude 0 gives x 0.
		int x = (int) (2.0037508E007D + geopoint.getLongitudeE6() / 1000000D
				* 111319.49077777778D);
		int y = (int) (3.0240971E007D + Math
				.log(Math.tan((90D + geopoint.getLatitudeE6() / 1000000D)
						* 0.0087266462599716477D))
				/ 0.017453292519943295D * 111319.49077777778D);
		x = x - 20037508;
		y = y - 30240971;
		return new Point(x, y);
	}

	public static GeoPoint toGeoPoint(int x, int y) {
		x = x + 20037508 - 20037508;
		y = y + 30240971 - 30240971;
		// This inverts the log-tan step. For y 0, atan(exp(0)) times 114.59... is 90, and 90 minus
		// 90 gives latitude 0.
		int latitude = (int) ((Math
				.atan(Math.exp(y / 111319.49077777778D * 0.017453292519943295D)) * 114.59155902616465D - 90D) * 1000000D);
		int longitude = (int) ((x / 111319.49077777778D) * 1000000D);
		GeoPoint geopoint = new GeoPoint(latitude, longitude);
		return geopoint;
	}
}
