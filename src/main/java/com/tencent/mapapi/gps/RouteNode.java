/*
 * Holds one route point: an id, title and address, plus latitude, longitude and altitude as
 * doubles. The copy constructor copies each field and shares the same String objects.
 * QueryResult.toString prints these fields comma-separated in that order.
 */
package com.tencent.mapapi.gps;

public final class RouteNode {
	public String id = null;
	public String title = null;
	public String address = null;
	public double latitude = 0.0D;
	public double longitude = 0.0D;
	public double altitude = 0.0D;

	public RouteNode(RouteNode routeNode) {
		this.id = routeNode.id;
		this.title = routeNode.title;
		this.address = routeNode.address;
		this.latitude = routeNode.latitude;
		this.longitude = routeNode.longitude;
		this.altitude = routeNode.altitude;
	}
	
	public RouteNode(String id, String title, String address, double latitude, double longitude, double altitude) 
	{
		this.id = id;
		this.title = title;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;		
	}
}
