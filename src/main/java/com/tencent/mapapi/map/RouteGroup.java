/*
 * One batch of route points plus the latitude/longitude box enclosing them.
 */
package com.tencent.mapapi.map;

import java.util.List;

final class RouteGroup {
	//分组矩形，用于剔除或显示整组路线点
	public GeoPoint northWest = null;//矩形左上角坐标
	public GeoPoint southEast = null;//矩形右下角坐标

	public List points = null;//List<GeoPoint>
}
