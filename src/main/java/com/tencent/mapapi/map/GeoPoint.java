/*
 * A mutable latitude-longitude pair in millionths of a degree, so 23.1° is stored as 23100000.
 * Neither value is range-checked.
 */
package com.tencent.mapapi.map;

/**
 * 地理坐标点，纬度和经度以百万分之一度（E6）表示
 */
public class GeoPoint {

	private int latitudeE6;
	private int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public void setLatitudeE6(int latitudeE6) {
		this.latitudeE6 = latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

	public void setLongitudeE6(int longitudeE6) {
		this.longitudeE6 = longitudeE6;
	}
}
