/*
 * Plain holder for one search hit, filled field by field by QSearch.readPoiResult.
 */
package com.tencent.mapapi.poi;

import com.tencent.mapapi.map.GeoPoint;

/**
 * 一个兴趣点：名称、地址和位置
 */
public class QPoiInfo {
	public String name;
	public String address;
	public GeoPoint point;
}
