/*
 * Mutable result of a street lookup, created empty and then filled field by field.
 */
package com.tencent.street;

import com.tencent.street.map.basemap.GeoPoint;

/**
 * 查到的街景点：全景id（name）、位置和所在道路。
 */
public final class StreetLocation {

    public String name;
    public GeoPoint location;
    public String address;

    public StreetLocation() {
    }
}
