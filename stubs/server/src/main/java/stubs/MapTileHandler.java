package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stands in for the map library's tile server (tiles.example). Every tile of a layer is the
 * layer's placeholder image data/mapapi/tile<layer>.png. /tile/<layer>/<z>/<x>/<y>.png answers
 * one image; /batch/<layer>?tiles=z,x,y;z,x,y answers the batch form the library's sequence
 * decoder reads: a little-endian int32 count, one int32 size per tile, then the images (size 0
 * for a tile outside its level).
 */
public final class MapTileHandler extends HostHandler {

	@Override
	public String[] hosts() {
		return new String[] { "tiles.example" };
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		if (path.length == 6 && path[1].equals("tile")) {
			byte[] image = image(path[2]);
			int[] zxy = parse(path[3], path[4], path[5].replace(".png", ""));
			if (image == null || zxy == null) {
				Exchanges.send(exchange, 404, "text/plain", "no such tile");
			} else {
				Exchanges.send(exchange, 200, "image/png", image);
			}
		} else if (path.length == 3 && path[1].equals("batch")) {
			byte[] image = image(path[2]);
			String tiles = Exchanges.query(exchange).get("tiles");
			if (image == null || tiles == null || tiles.isEmpty()) {
				Exchanges.send(exchange, 404, "text/plain", "no such layer or no tiles");
				return;
			}
			String[] keys = tiles.split(";");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ByteArrayOutputStream bodies = new ByteArrayOutputStream();
			writeInt(out, keys.length);
			for (String key : keys) {
				String[] p = key.split(",");
				boolean valid = p.length == 3 && parse(p[0], p[1], p[2]) != null;
				writeInt(out, valid ? image.length : 0);
				if (valid) {
					bodies.write(image);
				}
			}
			out.write(bodies.toByteArray());
			Exchanges.send(exchange, 200, "application/octet-stream", out.toByteArray());
		} else {
			Exchanges.send(exchange, 404, "text/plain", "unknown path");
		}
	}

	private static byte[] image(String layer) throws IOException {
		if (!layer.matches("[0-9]+")) {
			return null;
		}
		File file = StubServers.data("mapapi/tile" + layer + ".png");
		return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}

	/** z, x, y when the tile lies within its level, else null */
	private static int[] parse(String z, String x, String y) {
		try {
			int[] v = { Integer.parseInt(z), Integer.parseInt(x), Integer.parseInt(y) };
			int n = v[0] >= 0 && v[0] <= 22 ? 1 << v[0] : 0;
			return v[1] >= 0 && v[1] < n && v[2] >= 0 && v[2] < n ? v : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v & 0xFF);
		out.write((v >> 8) & 0xFF);
		out.write((v >> 16) & 0xFF);
		out.write((v >> 24) & 0xFF);
	}
}
