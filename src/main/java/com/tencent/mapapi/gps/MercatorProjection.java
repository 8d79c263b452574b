/*
 * Subtracts fixed offsets before dividing by metres per degree; x = 20037508 gives longitude 0.
 */
package com.tencent.mapapi.gps;

// Converts offset Mercator coordinates to degrees.
public final class MercatorProjection {
	public static double toLongitude(int x) {
		return (x - 20037508) / 111319.49077777778;
	}

	public static double toLatitude(int y) {
		// 114.59155902616465 is 360/π.
		return Math.atan(Math.exp((y - 30240971) / 111319.49077777778 * (Math.PI / 180))) * 114.59155902616465 - 90;
	}
}
