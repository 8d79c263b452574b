package stubs;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stands in for the map search server that com.tencent.mapapi.map.QSearch calls (host mapsearch.example):
 * GET /poi?c=city&wd=keyword&rn=count[&x=&y=&r=metres] searches data/schmap/places.txt by keyword (in the name
 * or the categories) and city, and, with a centre in Mercator metres and a radius, by distance (nearest first);
 * GET /rgeoc?x=&y= names the city of a point from data/schmap/cities.txt. Answers are zlib-compressed:
 * int32 LE error (0 = found), then for /poi int32 count and per place name, address (one length byte, GBK),
 * int32 x, y (Mercator metres); for /rgeoc the city name; then one end byte.
 */
public class MapSearchHandler extends HostHandler {
	private static final double METRES_PER_DEGREE = 111319.49077777778;
	private static final Charset GBK = Charset.forName("GBK");

	@Override
	public String[] hosts() {
		return new String[] { "mapsearch.example" };
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = Exchanges.query(exchange);
		String path = exchange.getRequestURI().getPath();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (path.endsWith("/rgeoc")) {
			double[] p = toLatLon(q);
			String city = null;
			double best = Double.MAX_VALUE;
			for (String[] c : rows("schmap/cities.txt")) {
				double d = distance(p[0], p[1], Double.parseDouble(c[1]), Double.parseDouble(c[2]));
				if (d <= Double.parseDouble(c[3]) * 1000 && d < best) {
					best = d;
					city = c[0];
				}
			}
			writeInt(out, city == null ? 2 : 0);
			if (city != null) {
				writeString(out, city);
			}
		} else if (path.endsWith("/poi")) {
			String city = q.getOrDefault("c", "");
			String keyword = q.getOrDefault("wd", "");
			int count = q.containsKey("rn") ? Integer.parseInt(q.get("rn")) : 10;
			double[] centre = q.containsKey("x") ? toLatLon(q) : null;
			double radius = q.containsKey("r") ? Double.parseDouble(q.get("r")) : Double.MAX_VALUE;
			List<double[]> found = new ArrayList<double[]>();
			List<String[]> places = rows("schmap/places.txt");
			for (int i = 0; i < places.size(); i++) {
				String[] p = places.get(i);
				if ((!city.isEmpty() && !city.equals(p[2])) || !(p[0].contains(keyword) || p[5].contains(keyword))) {
					continue;
				}
				double d = centre == null ? 0 : distance(centre[0], centre[1], Double.parseDouble(p[3]), Double.parseDouble(p[4]));
				if (d <= radius) {
					found.add(new double[] { i, d });
				}
			}
			found.sort(Comparator.comparingDouble(f -> f[1]));
			int n = Math.min(count, found.size());
			writeInt(out, 0);
			writeInt(out, n);
			for (int k = 0; k < n; k++) {
				String[] p = places.get((int) found.get(k)[0]);
				double lat = Double.parseDouble(p[3]), lon = Double.parseDouble(p[4]);
				writeString(out, p[0]);
				writeString(out, p[1]);
				writeInt(out, (int) (lon * METRES_PER_DEGREE));
				writeInt(out, (int) (Math.log(Math.tan((90 + lat) * Math.PI / 360)) / (Math.PI / 180) * METRES_PER_DEGREE));
			}
		} else {
			Exchanges.send(exchange, 404, "text/plain", "no such search");
			return;
		}
		out.write(0);
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(zipped);
		deflater.write(out.toByteArray());
		deflater.close();
		Exchanges.send(exchange, 200, "application/octet-stream", zipped.toByteArray());
	}

	/** The point of the query's x, y (Mercator metres) as latitude, longitude. */
	private static double[] toLatLon(Map<String, String> q) {
		double x = Double.parseDouble(q.get("x")), y = Double.parseDouble(q.get("y"));
		double lat = Math.atan(Math.exp(y / METRES_PER_DEGREE * Math.PI / 180)) / (Math.PI / 360) - 90;
		return new double[] { lat, x / METRES_PER_DEGREE };
	}

	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static List<String[]> rows(String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(new FileInputStream(StubServers.data(name)), StandardCharsets.UTF_8))) {
			for (String line; (line = reader.readLine()) != null;) {
				if (!line.isEmpty() && !line.startsWith("#")) {
					rows.add(line.split("\t"));
				}
			}
		}
		return rows;
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v);
		out.write(v >> 8);
		out.write(v >> 16);
		out.write(v >> 24);
	}

	private static void writeString(ByteArrayOutputStream out, String s) {
		byte[] b = s.getBytes(GBK);
		int n = Math.min(b.length, 255);
		out.write(n);
		out.write(b, 0, n);
	}
}
