/*
 * Turns a GBK-encoded JSON street-view reply into a StreetInfo. parseDocument reads the whole
 * stream and binds detail.basic onto StreetInfo's public fields. It then appends POIs, roads with
 * their points, and vpoints with their links. Each list section is optional, but any JSON error,
 * such as a missing detail or basic object or a road without points, discards the whole result and
 * returns null.
 */
package com.tencent.street;

import com.tencent.street.data.Link;
import com.tencent.street.data.Poi;
import com.tencent.street.data.Point;
import com.tencent.street.data.Pojo;
import com.tencent.street.data.Road;
import com.tencent.street.data.StreetInfo;
import com.tencent.street.data.Vpoint;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StreetInfoParser {
	public static Pojo parse(InputStream inputStream) {
		return parseDocument(inputStream);
	}

	private static void parsePois(JSONObject doc, StreetInfo streetInfo) throws JSONException {
		if (doc.has("pois")) {
			JSONArray poisObject = doc.getJSONArray("pois");
			int poisObjectLength = poisObject.length();
			for (int index = 0; index < poisObjectLength; ++index) {
				JSONObject poiObject = poisObject.getJSONObject(index);
				Poi poi = (Poi) JsonBinder.fromJson(poiObject, Poi.class);
				streetInfo.poiList.add(poi);
			}
		}
	}

	private static Pojo parseDocument(InputStream inputStream) {
		StreetInfo streetInfo = new StreetInfo();
		if (inputStream == null) {
			return null;
		}
		String json;
		try {
			byte[] bytes = FileUtil.readBytes(inputStream);
			// The whole body is read into memory and decoded as GBK.
			json = new String(bytes, "gbk");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		
		try {
			JSONObject result = new JSONObject(json);
			JSONObject doc = result.getJSONObject("detail");
			JSONObject basic = doc.getJSONObject("basic");
			// Keys in basic that match a public StreetInfo field name, ignoring case, are copied
			// onto it, and the rest are ignored.
			JsonBinder.fillFields(basic, streetInfo);
			// POIs, roads and vpoints are appended to their lists in JSON array order.
			parsePois(doc, streetInfo);
			parseRoads(doc, streetInfo);
			parseVpoints(doc, streetInfo);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return streetInfo;
	}

	private static void parseRoads(JSONObject doc, StreetInfo streetInfo) throws JSONException {
		if (doc.has("roads")) {
			JSONArray roadsObject = doc.getJSONArray("roads");
			int size = roadsObject.length();
			for (int index = 0; index < size; ++index) {
				JSONObject roadObject = roadsObject.getJSONObject(index);
				Road road = (Road) JsonBinder.fromJson(roadObject, Road.class);
				
				streetInfo.roadList.add(road);
				
				// Every road must have a points array. getJSONArray throws when it is absent, and
				// parseDocument then returns null.
				JSONArray pointsObject = roadObject.getJSONArray("points");
				int pointsSize = pointsObject.length();
				
				for (int i = 0; i < pointsSize; ++i) {
					JSONObject pointObject = pointsObject.getJSONObject(i);
					Point point = (Point) JsonBinder.fromJson(pointObject, Point.class);
					// The road was already added to roadList, so its points fill the object held
					// in the list.
					road.points.add(point);
				}
				
			}
		}
	}

	private static void parseVpoints(JSONObject doc, StreetInfo streetInfo)  throws JSONException {
		if (doc.has("vpoints")) {
			JSONArray vpointsObject = doc.getJSONArray("vpoints");
			int size = vpointsObject.length();
			for (int index = 0; index < size; ++index) {
				JSONObject vpointObject = vpointsObject.getJSONObject(index);
				Vpoint vpoint = (Vpoint) JsonBinder.fromJson(vpointObject, Vpoint.class);
				
				streetInfo.vpointList.add(vpoint);
				
				// Every vpoint must have a "link" array, singular key, or the whole parse returns
				// null.
				JSONArray linksObject = vpointObject.getJSONArray("link");
				int linkSize = linksObject.length();
				for (int i = 0; i < linkSize; ++i) {
					JSONObject linkObject = linksObject.getJSONObject(i);
					Link link = (Link) JsonBinder.fromJson(linkObject, Link.class);
					vpoint.linkList.add(link);
				}
			}
		}
	}
}
