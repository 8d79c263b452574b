/*
 * Collects static helpers for map coordinates, MD5 hashing, network state and zlib inflation.
 * toMercatorPoint turns degrees into Mercator metres, and toLatLng turns metres back into
 * microdegree GeoPoints. toGeoPoint and parseGeoPoints reuse toLatLng for string input, while
 * toPixelPoint projects onto a 2^28 pixel grid instead. The Android helpers catch their exceptions
 * and return false or an empty string.
 */
package com.tencent.mapapi.gps;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tencent.mapapi.map.GeoPoint;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public final class MapUtils {

	// Projects longitude/latitude onto a Mercator grid 2^28 pixels wide.
	public static Point toPixelPoint(double longitude, double latitude) {
		// For longitude 0 and latitude 0, both x and y come out as 2^27 = 134217728, the grid
		// centre; northern latitudes give smaller y.
		int twoPowerZ = 1 << 28;
		int x = (int) (((longitude + 180) / 360) * twoPowerZ);
		int y = (int) (((180 - (Math.log(Math.tan((90 + latitude) * (Math.PI / 360))) / (Math.PI / 180))) / 360) * twoPowerZ);
		return new Point(x, y);
	}

	/**
	 * Both strings are read as Mercator metres, not degrees, because they pass through toLatLng; a
	 * non-number throws NumberFormatException.
	 */
	public static GeoPoint toGeoPoint(String longitude, String latitude) {
		return MapUtils.toLatLng(Double.parseDouble(longitude), Double.parseDouble(latitude));
	}

	/**
	 * Hashes the platform-default bytes of text; if anything throws, including a null text, the
	 * input is returned unchanged.
	 */
	public static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(text.getBytes());
			byte[] hash = digest.digest();

			// Two hex digits a byte, so bytes below 0x10 keep their leading zero.
			StringBuffer buffer = new StringBuffer();
			// The digits are joined without a separator, so the output is always 32 characters.
			for (int i = 0; i < hash.length; i++)
				buffer.append(Integer.toHexString(0x100 | (0xFF & hash[i])).substring(1));

			text = buffer.toString();
		} catch (Exception exception) {
		}
		return text;
	}

	/**
	 * Expects "x,y;x,y" in Mercator metres and appends one GeoPoint per pair; an empty string or a
	 * pair without a comma throws, since nothing is caught.
	 */
	public static void parseGeoPoints(String text, ArrayList points) {
		String[] pairs = text.split(";");

		int i = pairs.length;
		int k = 0;
		while (k < i) {
			String pair = pairs[k];
			String[] coordinates = pair.split(",");

			points.add(MapUtils.toLatLng(Double.parseDouble(coordinates[0]), Double
					.parseDouble(coordinates[1])));
			k++;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService("connectivity");
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null && info.isAvailable())
				return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * The result grows by a fresh copy on each read: 3000 inflated bytes arrive as 1024, 1024 and
	 * 952, giving arrays of 1024, 2048 and 3000. Corrupt input raises an IOException, which
	 * returns null.
	 */
	public static byte[] inflate(byte[] arr) {
		
		// The inflater is ended on both returns, which frees its native memory.
		Inflater inflater = new Inflater();
		InflaterInputStream stream = new InflaterInputStream(new ByteArrayInputStream(arr), inflater);
		
		byte[] result = new byte[0];
		byte[] buffer = new byte[1024];
		int i = 0;
		int j = 0;

		while (true) {
			try {
				j = stream.read(buffer);
				if (j > 0) {
					i += j;
					byte[] grown = new byte[i];
					System.arraycopy(result, 0, grown, 0, result.length);
					System.arraycopy(buffer, 0, grown, result.length, j);
					result = grown;
					continue;
				} else if (j <= 0) {
					inflater.end();
					return result;
				}
			} catch (IOException e) {
				e.printStackTrace();
				inflater.end();
				return null;
			}
		}
	}

	// Converts longitude/latitude to Mercator metres.
	public static Point toMercatorPoint(double longitude, double latitude) {
		// 111319.49077777778 is metres per degree on the equator, so longitude 1 gives x = 111319
		// and latitude 0 gives y = 0.
		double x = longitude * 111319.49077777778;
		double y = Math.log(Math.tan((90 + latitude) * (Math.PI / 360))) / (Math.PI / 180) * 111319.49077777778;
		
		return new Point((int) x, (int) y);
	}

	/**
	 * Returns the empty string when the lookup throws.
	 */
	public static String getDeviceId(Context context) {
		String str = "";
		try {
			str = ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
		} catch (Exception e) {
		}
		return str;
	}

	// Converts Mercator metres back to a point in microdegrees.
	public static GeoPoint toLatLng(double x, double y) {
		// x = 111319.49077777778 gives longitude 1000000; y = 0 gives atan(exp(0)) = π/4, which
		// divided by π/360 is 90, so latitude 0.
		int longitude = (int) (x / 111319.49077777778 * 1E6);
		int latitude = (int) ((Math.atan(Math.exp(y / 111319.49077777778 * (Math.PI / 180))) / (Math.PI / 360) - 90) * 1E6);
		// GeoPoint takes latitude first.
		return new GeoPoint(latitude, longitude);
	}

	public static String getNetworkType(Context context) {

		String str = "";
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService("connectivity");
			NetworkInfo info = manager.getActiveNetworkInfo();
			str = info.getExtraInfo();
			// Type 1 is ConnectivityManager.TYPE_WIFI, reported as "wifi". With no active network,
			// info is null and the caught exception leaves the empty string.
			if (info.getType() == 1)
				str = "wifi";
		} catch (Exception e) {
		}
		return str;
	}
}
