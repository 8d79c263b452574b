/*
 * Waypoint whose coordinates and panorama id are public fields, ready to be filled by name.
 */
package com.tencent.street.data;

/**
 * 道路上的一个路点。
 */
public class Point extends Pojo {

    public double x;
    public double y;
    public String svid;

    public Point() {
    }
}
