/*
 * Singleton street view lookup. search projects a GeoPoint with CoordinateUtil, builds the query
 * URL and starts the download. onResult parses the JSON detail object into a StreetLocation and
 * passes a status code to the listener set by the latest search.
 */
package com.tencent.street;

import android.content.Context;
import android.graphics.Point;

import org.json.JSONObject;

public final class StreetViewSearch extends StreetQuery {//街景的查询
	private SearchListener listener;
	private static StreetViewSearch instance;
	
	public static StreetViewSearch getInstance() {//单例模式
		if(instance == null)
			instance = new StreetViewSearch();
		return instance;
	}
	
	private StreetViewSearch() {//外部不能构造
	}

	public final void search(Context context, StreetRequest request, SearchListener searchListener) {
		listener = searchListener;
		Point point = CoordinateUtil.toPixel(request.location);//坐标转换，  街景的服务器 坐标所在地图与其宿主android 所在地图不是同一不同坐标，
		// x, y and r are appended to this base URL in that order, and the referer is fixed.
		String searchUrl = "http://sv.mapservice.example/xf?output=json&cb=QQMapLoader.StreetXF";
		searchUrl = (new StringBuilder(String.valueOf(searchUrl))).append("&x=").append(point.x).toString();
		searchUrl = (new StringBuilder(String.valueOf(searchUrl))).append("&y=").append(point.y).toString();
		int radius = request.options.radius;//  查询半径
		// A radius of 1 is sent as radius 100.
		if(radius == 1)
			radius = 100;
		searchUrl = (new StringBuilder(String.valueOf(searchUrl))).append("&r=").append(radius).toString();
		String referer = "QQ Map Mobile";
		search(context, searchUrl, referer);
	}

	/**
	 * result is 0 on success, 1 when the request failed and 2 when parsing failed; on failure the
	 * location stays empty.
	 */
	public final void onResult(boolean queryResult, byte data[], String charset) {//查询结果
		int result = 0;
		StreetLocation streetlocation = new StreetLocation();
		if(!queryResult)
			result = 1;
		else//解析出指定位置的泊车点的信息
		{
			try {
				// A null charset or data throws here, and a missing detail, svid, x, y or
				// road_name key throws from the JSON parser; the catch turns both into code 2.
				String resultStr = new String(data, charset);
				JSONObject jsonObject = new JSONObject(resultStr).getJSONObject("detail");
				streetlocation.name = jsonObject.getString("svid");
				// The server's x and y are truncated to int before the inverse projection.
				streetlocation.location = CoordinateUtil.toGeoPoint((int)jsonObject.getDouble("x"), (int)jsonObject.getDouble("y"));
				streetlocation.address = jsonObject.getString("road_name");
			} catch(Exception e) {
				result = 2;
			}
		}
		if(listener != null)
			listener.onStreetViewSearchResult(result, streetlocation);
	}
}
