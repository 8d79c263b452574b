/*
 * Checks the map library's numeric rules with small fixtures. It covers conversions between
 * degrees, E6 integers, Mercator metres and world pixels, and a MapView projection round trip. It
 * also covers the handoff of a tile from disk to memory under its "zoom-x-y" key, a batch answer
 * that is accepted only when its count matches the request, the zlib-packed search answer, and a
 * draw that skips tiles evicted before it runs. Each test builds its own objects. Only the
 * projection test owns an engine that it must destroy.
 */
package com.tencent.mapapi.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.tencent.mapapi.gps.ByteReader;
import com.tencent.mapapi.gps.MapUtils;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.StubServers;

/** Mercator and E6 conversions, the projection round trip, the tile cache keys, the batch form, the search answer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapRulesTest {

	@Test
	public void mercatorMetresAndWorldPixelsAgreeWithE6() {
		// metres and back to E6 (latitude first)
		Point metres = MapUtils.toMercatorPoint(113.2989, 23.0966);
		// toLatLng takes the metre pair straight from toMercatorPoint; the tolerance of 20 E6
		// units (2e-5 degrees) absorbs the rounding of metres to integers.
		GeoPoint back = MapUtils.toLatLng(metres.x, metres.y);
		assertEquals(23096600, back.getLatitudeE6(), 20);
		assertEquals(113298900, back.getLongitudeE6(), 20);
		// the library's 2^28 grid is the map's world at level 20
		Point grid = MapUtils.toPixelPoint(113.2989, 23.0966);
		// 2^28 at level 20 and 2048 = 2^11 at level 3 both fit a world of 2^(level + 8) pixels, so
		// the library grid and world pixels must agree within one pixel.
		assertEquals(grid.x, MapProjection.worldX(113298900, 20), 1.0);
		assertEquals(grid.y, MapProjection.worldY(23096600, 20), 1.0);
		GeoPoint fromWorld = MapProjection.fromWorld(grid.x, grid.y, 20);
		assertEquals(23096600, fromWorld.getLatitudeE6(), 2);
		assertEquals(113298900, fromWorld.getLongitudeE6(), 2);
	}

	@Test
	public void projectionRoundTripAndMetres() {
		MapView map = new MapView(RuntimeEnvironment.getApplication());
		try {
			// The view needs a size before fromPixels means anything; 400 × 300 puts the centre
			// pixel at (200, 150).
			map.layout(0, 0, 400, 300);
			map.getController().setCenter(new GeoPoint(23096600, 113298900));
			map.getController().setZoom(18);
			// Pixel (37, 251) is left of and below the centre (200, 150); screen y grows downward,
			// so the point lies west and south of the centre.
			GeoPoint p = map.getProjection().fromPixels(37, 251);
			Point px = map.getProjection().toPixels(p, new Point());
			assertEquals(37, px.x);
			assertEquals(251, px.y);
			assertTrue(p.getLatitudeE6() < 23096600 && p.getLongitudeE6() < 113298900);
			// a level out of range is kept within 3..20; at level 3 the equator is 2048 px
			assertEquals(3, map.getController().setZoom(1));
			// 40075016.68 m spans the equator, which at level 3 is 2^(3 + 8) = 2048 pixels.
			assertEquals(2048f, map.getProjection().metersToEquatorPixels(40075016.68f), 0.5f);
		} finally {
			// destroy sits in finally so that a failed assertion still releases the engine.
			map.getEngine().destroy();
		}
	}

	static byte[] tile() throws Exception {
		// The bytes come from the stub servers' data folder and serve as a real image in each tile
		// test.
		return Files.readAllBytes(StubServers.data("mapapi/tile16.png").toPath());
	}

	@Test
	public void tileSavedToDiskIsFoundUnderTheKeyTheLayersRead() throws Exception {
		LayerConfig conf = new LayerConfig();
		conf.tag = "rules";
		PageCache disk = new PageCache(RuntimeEnvironment.getApplication(), conf);
		BitmapCache memory = new BitmapCache(8, false, 0);
		// With the memory cache as listener, a successful loadTile puts the tile into it under
		// key.toString(), which the assertion on memory.get checks.
		disk.setListener(memory);
		TileKey key = new TileKey(16, 53400, 28611);
		assertTrue(disk.saveTile(tile(), key.tileX, key.tileY, key.zoom));
		// A neighbouring tile that was never saved must report a miss.
		assertFalse(disk.loadTile(new TileKey(16, 53401, 28611)));
		assertTrue(disk.loadTile(key));
		assertNotNull(memory.get(key.toString()));
		assertEquals("16-53400-28611", key.toString());
	}

	/**
	 * Writes v little-endian, low byte first; write(int) keeps only the low 8 bits, so 2 becomes
	 * 02 00 00 00.
	 */
	static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v);
		out.write(v >> 8);
		out.write(v >> 16);
		out.write(v >> 24);
	}

	@Test
	public void batchIsTakenOnlyWhenItsCountMatchesTheRequest() throws Exception {
		TileLayer layer = new TileLayer();
		layer.init();
		layer.tileCache = new BitmapCache(8, false, 0);
		ArrayList keys = new ArrayList(Arrays.asList(new TileKey(16, 1, 2), new TileKey(16, 1, 3)));
		byte[] png = tile();
		ByteArrayOutputStream batch = new ByteArrayOutputStream();
		// Batch layout: the count of images, one length per image, then the image bytes in the
		// same order.
		writeInt(batch, 2);
		writeInt(batch, png.length);
		writeInt(batch, png.length);
		batch.write(png);
		batch.write(png);

		// A decoder that asked for one tile rejects the two-image batch and caches nothing.
		SequenceDecoder one = new SequenceDecoder(new ArrayList(keys.subList(0, 1)), "UTF-8");
		one.singleMode = false;
		one.setSession(layer);
		assertEquals(Boolean.FALSE, one.parseResponse(batch.toByteArray()));
		assertNull(layer.tileCache.get("16-1-2"));

		SequenceDecoder two = new SequenceDecoder(keys, "UTF-8");
		two.singleMode = false;
		two.setSession(layer);
		assertEquals(Boolean.TRUE, two.parseResponse(batch.toByteArray()));
		assertNotNull(layer.tileCache.get("16-1-2"));
		assertNotNull(layer.tileCache.get("16-1-3"));
		// Both tiles that were taken end up in the layer's request queue.
		assertEquals(2, layer.requestQueue.size());
	}

	@Test
	public void searchAnswerIsReadToItsLastByte() throws Exception {
		// found, one place, its name and address, then x, y as the answer's last bytes
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		// Fields in order: a leading int that the test reads back as 0, a count of 1, a byte, the
		// name in GBK ended by a zero byte, then the point's x and y in Mercator metres.
		writeInt(answer, 0);
		writeInt(answer, 1);
		answer.write(2);
		answer.write("楼".getBytes("GBK"));
		answer.write(0);
		Point metres = MapUtils.toMercatorPoint(113.2990, 23.0958);
		writeInt(answer, metres.x);
		writeInt(answer, metres.y);
		// close finishes the zlib stream, so unpack gets complete input.
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(zipped);
		deflater.write(answer.toByteArray());
		deflater.close();

		ByteReader reader = QSearch.unpack(zipped.toByteArray());
		assertEquals(0, reader.readInt());
		// The coordinates are the answer's last eight bytes, so they come back right only if the
		// parser consumed the name exactly.
		GeoPoint point = QSearch.readPoiResult(reader).getPoiInfoList().get(0).point;
		assertEquals(23095800, point.getLatitudeE6(), 20);
		assertEquals(113299000, point.getLongitudeE6(), 20);
	}

	@Test
	public void tileEvictedFromTheCacheBeforeItsDrawIsLeftOut() throws Exception {
		TileLayer layer = new TileLayer();
		layer.init();
		// A cache of one entry means the second put evicts the first.
		layer.tileCache = new BitmapCache(1, false, 0);
		byte[] png = tile();
		TileEntry first = new TileEntry(16, 1, 2);
		TileEntry second = new TileEntry(16, 1, 3);
		layer.visibleTiles.addAll(Arrays.asList(first, second));
		// both tiles arrive before the draw; the second pushes the first out of the cache
		layer.tileCache.put(png, "16-1-2");
		layer.queueRequest(new TileKey(16, 1, 2));
		layer.tileCache.put(png, "16-1-3");
		layer.queueRequest(new TileKey(16, 1, 3));

		// drawFiltered takes each queued tile's bitmap from the cache; the first is gone by then,
		// so its entry is left without one.
		layer.drawFiltered(new Canvas(Bitmap.createBitmap(512, 256, Bitmap.Config.ARGB_8888)));
		assertNull(first.bitmap);
		assertNotNull(second.bitmap);
	}
}
