package stubs;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stands in for the street view server sv.mapservice.example of com.tencent.street: the nearest-panorama search
 * (/xf?x=&y=&r=), a panorama's data (/info?svid=, zlib-compressed GBK JSON), its thumbnail (/thumb?svid=) and its
 * tiles (/tile?svid=&level=&x=&y=), all from stubs/data/street/panoramas.txt; the images are plain placeholders in
 * the panorama's colour.
 */
public final class StreetViewHandler extends HostHandler {

	static final class Pano {
		String svid;
		long x;
		long y;
		String dir;
		boolean cube;
		String road;
		Color colour;
	}

	private final Map<String, Pano> panos = new LinkedHashMap<String, Pano>();
	private final List<String[]> roads = new ArrayList<String[]>();

	public StreetViewHandler() throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(StubServers.data("street/panoramas.txt")), StandardCharsets.UTF_8));
		try {
			for (String line; (line = reader.readLine()) != null;) {
				if (line.startsWith("#") || line.trim().isEmpty()) {
					continue;
				}
				String[] f = line.split("\t");
				if (f[0].equals("road")) {
					roads.add(f[1].split(","));
				} else {
					Pano p = new Pano();
					p.svid = f[1];
					p.x = Long.parseLong(f[2]);
					p.y = Long.parseLong(f[3]);
					p.dir = f[4];
					p.cube = f[5].equals("cube");
					p.road = f[6];
					p.colour = Color.decode(f[7]);
					panos.put(p.svid, p);
				}
			}
		} finally {
			reader.close();
		}
	}

	@Override
	public String[] hosts() {
		return new String[] {"sv.mapservice.example"};
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> q = Exchanges.query(exchange);
		if (path.equals("/xf")) {
			search(exchange, q);
			return;
		}
		Pano p = panos.get(String.valueOf(q.get("svid")));
		if (p == null) {
			Exchanges.send(exchange, 404, "text/plain", "no panorama " + q.get("svid"));
		} else if (path.equals("/info")) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DeflaterOutputStream zip = new DeflaterOutputStream(out);
			zip.write(info(p).getBytes(Charset.forName("GBK")));
			zip.close();
			Exchanges.send(exchange, 200, "application/octet-stream", out.toByteArray());
		} else if (path.equals("/thumb")) {
			// a cube's six faces side by side, or a sphere's whole panorama
			Exchanges.send(exchange, 200, "image/png", png(p.cube ? 384 : 256, p.cube ? 64 : 128, p.colour));
		} else if (path.equals("/tile")) {
			int x = Integer.parseInt(q.get("x"));
			int y = Integer.parseInt(q.get("y"));
			// neighbouring tiles in two shades of the colour, so they tell apart
			Color c = (x + y) % 2 == 0 ? p.colour : p.colour.darker();
			Exchanges.send(exchange, 200, "image/png", png(128, 128, c));
		} else {
			Exchanges.send(exchange, 404, "text/plain", "no such path " + path);
		}
	}

	/** The panorama nearest to (x, y) within r metres; an empty detail when there is none. */
	private void search(HttpExchange exchange, Map<String, String> q) throws IOException {
		double x = Double.parseDouble(q.get("x"));
		double y = Double.parseDouble(q.get("y"));
		double r = Double.parseDouble(q.get("r"));
		Pano best = null;
		double bestDistance = r;
		for (Pano p : panos.values()) {
			double d = Math.hypot(p.x - x, p.y - y);
			if (d <= bestDistance) {
				best = p;
				bestDistance = d;
			}
		}
		String detail = best == null ? "{}"
				: "{\"svid\":" + Exchanges.quote(best.svid) + ",\"x\":" + best.x + ",\"y\":" + best.y
						+ ",\"road_name\":" + Exchanges.quote(best.road) + "}";
		Exchanges.send(exchange, 200, "application/json", "{\"detail\":" + detail + "}");
	}

	private String info(Pano p) {
		StringBuilder sb = new StringBuilder("{\"detail\":{\"basic\":{");
		sb.append("\"svid\":").append(Exchanges.quote(p.svid));
		sb.append(",\"x\":").append(p.x).append(",\"y\":").append(p.y);
		sb.append(",\"orix\":").append(p.x).append(",\"oriy\":").append(p.y);
		sb.append(",\"dir\":").append(p.dir);
		sb.append(",\"proj_type\":").append(p.cube ? 1 : 0);
		sb.append(",\"mclevel0\":\"").append(p.cube ? "1*6" : "").append("\"");
		sb.append(",\"mclevel1\":\"").append(p.cube ? "2*12" : "").append("\"");
		sb.append(",\"mlevel0\":\"").append(p.cube ? "" : "2*4").append("\"");
		sb.append(",\"mlevel1\":\"").append(p.cube ? "" : "4*8").append("\"");
		sb.append(",\"forward_step\":1");
		sb.append(",\"road_name\":").append(Exchanges.quote(p.road));
		sb.append("},\"roads\":[");
		boolean firstRoad = true;
		for (String[] road : roads) {
			if (!java.util.Arrays.asList(road).contains(p.svid)) {
				continue;
			}
			sb.append(firstRoad ? "" : ",").append("{\"points\":[");
			firstRoad = false;
			for (int i = 0; i < road.length; i++) {
				Pano point = panos.get(road[i]);
				sb.append(i == 0 ? "" : ",").append("{\"x\":").append(point.x).append(",\"y\":").append(point.y)
						.append(",\"svid\":").append(Exchanges.quote(point.svid)).append("}");
			}
			sb.append("]}");
		}
		sb.append("],\"vpoints\":[],\"pois\":[]}}");
		return sb.toString();
	}

	private static byte[] png(int w, int h, Color colour) throws IOException {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(colour);
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
