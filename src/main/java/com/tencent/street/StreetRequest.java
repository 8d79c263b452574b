/*
 * Plain query holder; options starts non-null, so callers can set the radius without creating it.
 */
package com.tencent.street;

import com.tencent.street.map.basemap.GeoPoint;

/**
 * 街景查询请求：中心点与查询选项（options.radius为查询半径，单位米）。
 */
public final class StreetRequest {

    public GeoPoint location;
    public SearchOptions options = new SearchOptions();
}
