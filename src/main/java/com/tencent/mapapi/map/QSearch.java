/*
 * Sends point-of-interest searches and a reverse-geocoding request for a city name, and hands
 * parsed results to a QSearchListener. Searches build a query string, run it through QueryTask
 * with the shared verifier, and come back through onResult. onResult checks the request type and
 * status, unpacks the compressed reply, checks its error code and reads the records.
 * getCityNameByPos runs its own request on a fresh thread and blocks the caller until it ends or
 * times out.
 */
package com.tencent.mapapi.map;

import android.content.Context;
import android.graphics.Point;

import com.tencent.mapapi.gps.ByteReader;
import com.tencent.mapapi.gps.HttpResponse;
import com.tencent.mapapi.gps.MapUtils;
import com.tencent.mapapi.gps.NetworkClient;
import com.tencent.mapapi.gps.QueryTask;
import com.tencent.mapapi.gps.ResultCallback;
import com.tencent.mapapi.gps.UrlUtils;
import com.tencent.mapapi.poi.QGeocoderInfo;
import com.tencent.mapapi.poi.QPlaceMark;
import com.tencent.mapapi.poi.QPoiInfo;
import com.tencent.mapapi.poi.QPoiResult;
import com.tencent.mapapi.route.QBusLineInfo;
import com.tencent.mapapi.route.QRouteSearchResult;

import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * 地图检索：兴趣点检索、周边检索，以及由坐标取城市名（逆地理编码）。
 * 检索经 QueryTask 发出（先经 QSearchVerifier 校验），结果通过 QSearchListener 回调。
 * 服务器的答复经 zlib 压缩，解压后依次为：int 错误码（0 为成功）、int 个数，
 * 每个兴趣点为 名称、地址（GBK 字符串）和 墨卡托米坐标 x、y（int），最后一个结束字节。
 */
public class QSearch implements ResultCallback {
	static final String SEARCH_URL = "http://mapsearch.example/";
	static final int TYPE_POI = 1;
	/**
	 * Milliseconds the caller of getCityNameByPos may be blocked.
	 */
	private static final long CITY_TIMEOUT = 10000;

	public interface QSearchListener {
		void onGetBusLineSearch(int status, QBusLineInfo info);

		void onGetGeocoder(int status, QGeocoderInfo info);

		void onGetPoiSearch(int status, QPoiResult result);

		void onGetReverseGeocoder(int status, QPlaceMark mark);

		void onGetRouteSearchResult(int status, QRouteSearchResult result);

		void onGetSmartTrips(int status, List list);
	}

	private QSearchListener listener;
	QSearchVerifier verifier;
	/**
	 * Sent as the page size of every search; it only affects searches started after it is set.
	 */
	private int poiPageCapacity = 10;

	public QSearch(Context context, QSearchListener listener) {
		this.listener = listener;
		this.verifier = new QSearchVerifier(context);
	}

	public void setPoiPageCapacity(int capacity) {
		this.poiPageCapacity = capacity;
	}

	// 在城市中按关键字检索兴趣点
	public void poiSearch(String city, String keyword) {
		search(poiUrl(city, keyword));
	}

	// 检索某点周围 radius 米以内的兴趣点
	public void roundSearch(String city, GeoPoint center, int radius, String keyword) {
		// The centre goes to the server as Mercator metres, with the radius appended after the
		// usual keyword parameters.
		Point p = toMercator(center);
		search(poiUrl(city, keyword) + "&x=" + p.x + "&y=" + p.y + "&r=" + radius);
	}

	private String poiUrl(String city, String keyword) {
		try {
			return SEARCH_URL + "poi?c=" + UrlUtils.urlEncode(city) + "&wd=" + UrlUtils.urlEncode(keyword)
					+ "&rn=" + poiPageCapacity;
		} catch (Exception e) {
			// If encoding fails, the city and keyword are dropped and only the page size is sent.
			return SEARCH_URL + "poi?rn=" + poiPageCapacity;
		}
	}

	private void search(String url) {
		new QueryTask(TYPE_POI, this, verifier).execute(new String[] { url });
	}

	@Override
	public void onResult(int requestType, Integer resultCode, byte[] data, String version) {
		// Replies of another request type, or any reply while no listener is set, are dropped
		// without a callback.
		if (requestType != TYPE_POI || listener == null)
			return;
		if (resultCode.intValue() != 0) {
			// 1 为网络错误，5 为未通过校验
			listener.onGetPoiSearch(resultCode.intValue(), null);
			return;
		}
		// A missing, undecodable or empty reply is reported as status 1.
		ByteReader reader = unpack(data);
		if (reader == null) {
			listener.onGetPoiSearch(1, null);
			return;
		}
		// The error code comes first in the reply; the record count is read only when it is 0.
		int error = reader.readInt();
		if (error != 0) {
			listener.onGetPoiSearch(error, null);
			return;
		}
		listener.onGetPoiSearch(0, readPoiResult(reader));
	}

	static QPoiResult readPoiResult(ByteReader reader) {
		QPoiResult result = new QPoiResult();
		// The loop runs count times, so a count of 0 or less yields an empty result list.
		int count = reader.readInt();
		for (int i = 0; i < count; i++) {
			QPoiInfo info = new QPoiInfo();
			info.name = reader.readString();
			info.address = reader.readString();
			int x = reader.readInt();
			int y = reader.readInt();
			// Coordinates are converted from Mercator metres back to a GeoPoint.
			info.point = MapUtils.toLatLng(x, y);
			result.getPoiInfoList().add(info);
		}
		return result;
	}

	/**
	 * 同步取得坐标所在的城市名；请求在另一线程中进行，至多等待 CITY_TIMEOUT 毫秒，取不到时返回 null。
	 */
	public String getCityNameByPos(GeoPoint point) {
		Point p = toMercator(point);
		// Coordinates are sent in Mercator metres, the same as in roundSearch.
		final String url = SEARCH_URL + "rgeoc?x=" + p.x + "&y=" + p.y;
		FutureTask<String> task = new FutureTask<String>(new java.util.concurrent.Callable<String>() {
			@Override
			public String call() throws Exception {
				HttpResponse response = NetworkClient.requestNetwork(url, QueryTask.getVersion());
				if (response == null)
					return null;
				ByteReader reader = unpack(response.data);
				// A non-zero error code, like an empty reply, yields null rather than a name.
				if (reader == null || reader.readInt() != 0)
					return null;
				return reader.readString();
			}
		});
		// A new thread is started for every call; the caller waits on the future below.
		new Thread(task).start();
		try {
			return task.get(CITY_TIMEOUT, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			// On timeout, interruption or a failure inside call, the task is cancelled and null is
			// returned.
			task.cancel(true);
			return null;
		}
	}

	private static Point toMercator(GeoPoint point) {
		// The E6 integers are divided down to degrees. Example: a latitude of 39900000 becomes
		// 39.9.
		return MapUtils.toMercatorPoint(point.getLongitudeE6() / 1E6, point.getLatitudeE6() / 1E6);
	}

	// 解压答复，数据为空或损坏时返回 null
	static ByteReader unpack(byte[] data) {
		if (data == null)
			return null;
		byte[] inflated = MapUtils.inflate(data);
		if (inflated == null || inflated.length == 0)
			return null;
		ByteReader reader = new ByteReader();
		reader.setData(inflated);
		return reader;
	}
}
