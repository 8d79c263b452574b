package com.tencent.mapapi.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubs.StubServers;

/** A MapView in an activity: stub tiles with an overlay on top, then pan and zoom. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapViewTest {

	static final GeoPoint CAMPUS = new GeoPoint(23096600, 113298900);

	ActivityController<Activity> activity;
	MapView map;

	@BeforeClass
	public static void servers() throws Exception {
		try {
			StubServers.start();
		} catch (java.net.BindException e) {
			// already listening: started from another Robolectric sandbox (another class loader)
		}
	}

	@Before
	public void open() {
		activity = Robolectric.buildActivity(Activity.class).setup();
		map = new MapView(activity.get());
		map.getController().setZoom(16);
		map.getController().setCenter(CAMPUS);
		activity.get().setContentView(map);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void close() {
		activity.pause().stop().destroy();
	}

	/** the view's pixels once every tile has come and been drawn (bounded wait) */
	Bitmap waitForTiles(int colour) throws Exception {
		Bitmap shot = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			shot.eraseColor(Color.BLACK);
			map.draw(new Canvas(shot));
			if (near(shot.getPixel(1, 1), colour) && near(shot.getPixel(map.getWidth() - 2, map.getHeight() - 2), colour)
					&& near(shot.getPixel(map.getWidth() - 2, 1), colour) && near(shot.getPixel(1, map.getHeight() - 40), colour)) {
				return shot;
			}
			Thread.sleep(50);
		}
		return shot;
	}

	static boolean near(int a, int b) {
		return Math.abs(Color.red(a) - Color.red(b)) <= 3 && Math.abs(Color.green(a) - Color.green(b)) <= 3
				&& Math.abs(Color.blue(a) - Color.blue(b)) <= 3;
	}

	@Test
	public void showsStubTilesWithTheOverlayOnTop() throws Exception {
		map.getOverlays().add(new Overlay() {
			@Override
			public void draw(Canvas canvas, MapView mapView, boolean shadow) {
				if (!shadow) {
					Point p = mapView.getProjection().toPixels(CAMPUS, null);
					Paint paint = new Paint();
					paint.setColor(Color.RED);
					canvas.drawRect(p.x - 10, p.y - 10, p.x + 10, p.y + 10, paint);
				}
			}
		});
		// base layer beige (238,232,213) under the overlay layer's translucent blue (0,96,255,64)
		int tiles = Color.rgb(178, 198, 223);
		Bitmap shot = waitForTiles(tiles);
		new File("target").mkdirs();
		FileOutputStream out = new FileOutputStream("target/mapview.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		assertTrue(Integer.toHexString(shot.getPixel(1, 1)), near(shot.getPixel(1, 1), tiles));
		assertTrue(near(shot.getPixel(map.getWidth() - 2, map.getHeight() - 2), tiles));
		assertEquals(Color.RED, shot.getPixel(map.getWidth() / 2, map.getHeight() / 2));
		// the watermark sits 2 px from the left and 5 px above the bottom
		assertEquals(Color.rgb(64, 64, 64), shot.getPixel(4, map.getHeight() - 8));

		// one level in, before its tiles come, the previous level's tiles are drawn scaled up
		map.getController().setZoom(17);
		shot.eraseColor(Color.BLACK);
		map.draw(new Canvas(shot));
		assertTrue(shot.getPixel(1, 1) != Color.BLACK);
		assertTrue(shot.getPixel(map.getWidth() - 2, map.getHeight() - 2) != Color.BLACK);
	}

	MotionEvent event(long down, long at, int action, float x, float y) {
		return MotionEvent.obtain(down, at, action, x, y, 0);
	}

	@Test
	public void dragPansAndZoomKeepsThePointUnderTheFinger() {
		int cx = map.getWidth() / 2;
		int cy = map.getHeight() / 2;
		Point before = map.getProjection().toPixels(CAMPUS, null);
		assertEquals(cx, before.x);
		assertEquals(cy, before.y);

		// drag 100 px to the left: the campus moves 100 px left with the map
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, cx, cy));
		map.dispatchTouchEvent(event(t, t + 20, MotionEvent.ACTION_MOVE, cx - 50, cy));
		map.dispatchTouchEvent(event(t, t + 40, MotionEvent.ACTION_MOVE, cx - 100, cy));
		map.dispatchTouchEvent(event(t, t + 60, MotionEvent.ACTION_UP, cx - 100, cy));
		Point moved = map.getProjection().toPixels(CAMPUS, null);
		assertEquals(cx - 100, moved.x, 1);
		assertEquals(cy, moved.y, 1);

		// zoom in one level in animated steps: distances from the centre double
		assertTrue(map.getController().zoomIn());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(17, map.getZoomLevel());
		assertEquals(cx - 200, map.getProjection().toPixels(CAMPUS, null).x, 2);

		// a double tap zooms in about the tapped point, which stays under the finger
		int x = cx + 60;
		int y = cy - 40;
		GeoPoint tapped = map.getProjection().fromPixels(x, y);
		long t2 = SystemClock.uptimeMillis() + 1000;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		map.dispatchTouchEvent(event(t2, t2, MotionEvent.ACTION_DOWN, x, y));
		map.dispatchTouchEvent(event(t2, t2 + 30, MotionEvent.ACTION_UP, x, y));
		map.dispatchTouchEvent(event(t2 + 100, t2 + 100, MotionEvent.ACTION_DOWN, x, y));
		map.dispatchTouchEvent(event(t2 + 100, t2 + 130, MotionEvent.ACTION_UP, x, y));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(18, map.getZoomLevel());
		Point after = map.getProjection().toPixels(tapped, null);
		assertEquals(x, after.x, 2);
		assertEquals(y, after.y, 2);

		// animateTo pans in steps and ends exactly on the target
		map.getController().animateTo(CAMPUS);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(CAMPUS.toString(), map.a().map.getCenter().toString());
	}
}
