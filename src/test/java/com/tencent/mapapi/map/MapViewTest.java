/*
 * Puts a MapView into a Robolectric activity with tiles from the stub servers and checks what it
 * draws and how it moves. Each test starts from a view at level 16 centred on the campus, laid out
 * by idling the main looper, and ends by tearing the activity down. Pixel checks draw the view
 * into a bitmap. Touch checks feed MotionEvents built by event and read positions back through the
 * projection, so drawing, input and projection are checked against one another.
 */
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
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import cn.renvarel.infoplatform.sysu.main.activity.Looping;
import stubs.StubServers;

/** A MapView in an activity: stub tiles with an overlay on top, then pan and zoom. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapViewTest {

	/**
	 * Every test centres on this point; the drag test relies on it being exactly the view's centre
	 * pixel at the start.
	 */
	static final GeoPoint CAMPUS = new GeoPoint(23096600, 113298900);

	ActivityController<Activity> activity;
	MapView map;

	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@Before
	public void open() {
		// setup() takes the activity through create, start and resume, so it can accept a content
		// view.
		activity = Robolectric.buildActivity(Activity.class).setup();
		map = new MapView(activity.get());
		map.getController().setZoom(16);
		map.getController().setCenter(CAMPUS);
		activity.get().setContentView(map);
		// Idling the main looper lets layout run; before that, getWidth and getHeight are 0.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void close() {
		activity.pause().stop().destroy();
	}

	/** every corner shows the tiles' colour */
	boolean tilesShown(Bitmap shot, int colour) {
		// The bitmap is cleared to black first so that a pixel the map leaves undrawn cannot pass
		// as the tiles' colour.
		shot.eraseColor(Color.BLACK);
		map.draw(new Canvas(shot));
		// The bottom-left point is taken 40 px up, clear of the watermark that sits near that
		// corner.
		return near(shot.getPixel(1, 1), colour) && near(shot.getPixel(map.getWidth() - 2, map.getHeight() - 2), colour)
				&& near(shot.getPixel(map.getWidth() - 2, 1), colour) && near(shot.getPixel(1, map.getHeight() - 40), colour);
	}

	static boolean near(int a, int b) {
		// Each channel may differ by 3 to allow for rounding in blending; alpha is not compared.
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
		// Blending blue at alpha 64 over beige gives 238 × 191/255 ≈ 178, 232 × 191/255 + 96 ×
		// 64/255 ≈ 198 and 213 × 191/255 + 255 × 64/255 ≈ 223, the expected colour.
		Bitmap shot = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		// Tiles arrive asynchronously, so the draw is repeated until all four points show the
		// blended colour.
		Looping.until(() -> tilesShown(shot, tiles));
		new File("target").mkdirs();
		FileOutputStream out = new FileOutputStream("target/mapview.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		// The red square, 20 px across on the campus, covers the centre pixel, so the overlay must
		// be drawn after the tiles.
		assertEquals(Color.RED, shot.getPixel(map.getWidth() / 2, map.getHeight() / 2));
		// the watermark sits 2 px from the left and 5 px above the bottom
		assertEquals(Color.rgb(64, 64, 64), shot.getPixel(4, map.getHeight() - 8));

		// one level in, before its tiles come, the previous level's tiles are drawn scaled up
		map.getController().setZoom(17);
		// Only "not black" is asked here: scaled-up tiles have no fixed expected colour.
		shot.eraseColor(Color.BLACK);
		map.draw(new Canvas(shot));
		assertTrue(shot.getPixel(1, 1) != Color.BLACK);
		assertTrue(shot.getPixel(map.getWidth() - 2, map.getHeight() - 2) != Color.BLACK);
	}

	@Test
	public void routeOverlayIsDrawnFollowsAPanAndTakesANewRoute() {
		int cx = map.getWidth() / 2;
		int cy = map.getHeight() / 2;
		QRouteOverlay route = new QRouteOverlay(map);
		// The second node is 100 px right of the centre, so the line passes through (cx + 50, cy).
		route.setRouteNodeList(new ArrayList(Arrays.asList(CAMPUS, map.getProjection().fromPixels(cx + 100, cy))));
		route.setLineColor(Color.MAGENTA);
		map.getOverlays().add(route);
		Bitmap shot = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(shot));
		assertEquals(Color.MAGENTA, shot.getPixel(cx + 50, cy));

		// drag the map 60 px down: the route is built again where it now lies
		long t = SystemClock.uptimeMillis();
		// All the events share down time t and are 20 ms apart; the two moves drag the map 60 px
		// down in total.
		map.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, cx, cy));
		map.dispatchTouchEvent(event(t, t + 20, MotionEvent.ACTION_MOVE, cx, cy + 30));
		map.dispatchTouchEvent(event(t, t + 40, MotionEvent.ACTION_MOVE, cx, cy + 60));
		map.dispatchTouchEvent(event(t, t + 60, MotionEvent.ACTION_UP, cx, cy + 60));
		shot.eraseColor(Color.BLACK);
		map.draw(new Canvas(shot));
		// The same part of the route now lies 60 px lower, and the row it left no longer shows it.
		assertEquals(Color.MAGENTA, shot.getPixel(cx + 50, cy + 60));
		assertTrue(shot.getPixel(cx + 50, cy) != Color.MAGENTA);

		// a new route, going left of the campus instead, replaces the drawn one
		Point campus = map.getProjection().toPixels(CAMPUS, null);
		route.setRouteNodeList(new ArrayList(Arrays.asList(CAMPUS, map.getProjection().fromPixels(campus.x - 100, campus.y))));
		shot.eraseColor(Color.BLACK);
		map.draw(new Canvas(shot));
		assertEquals(Color.MAGENTA, shot.getPixel(campus.x - 50, campus.y));
		// The old route, which ran right of the campus, must be gone.
		assertTrue(shot.getPixel(campus.x + 50, campus.y) != Color.MAGENTA);
	}

	MotionEvent event(long down, long at, int action, float x, float y) {
		// The final 0 is the meta state: no modifier keys are held.
		return MotionEvent.obtain(down, at, action, x, y, 0);
	}

	@Test
	public void dragPansAndZoomKeepsThePointUnderTheFinger() {
		int cx = map.getWidth() / 2;
		int cy = map.getHeight() / 2;
		Point before = map.getProjection().toPixels(CAMPUS, null);
		// At the start the campus sits exactly on the centre pixel, as set in open.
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

		// a double tap zooms in one level about the tapped point, which stays under the finger
		int x = cx + 60;
		int y = cy - 40;
		GeoPoint tapped = map.getProjection().fromPixels(x, y);
		Point campus = map.getProjection().toPixels(CAMPUS, null);
		long t2 = SystemClock.uptimeMillis() + 1000;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Two down-up pairs 100 ms apart, each 30 ms long, make up the double tap.
		map.dispatchTouchEvent(event(t2, t2, MotionEvent.ACTION_DOWN, x, y));
		map.dispatchTouchEvent(event(t2, t2 + 30, MotionEvent.ACTION_UP, x, y));
		map.dispatchTouchEvent(event(t2 + 100, t2 + 100, MotionEvent.ACTION_DOWN, x, y));
		map.dispatchTouchEvent(event(t2 + 100, t2 + 130, MotionEvent.ACTION_UP, x, y));
		// Two seconds of idling let the zoom finish before positions are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Point after = map.getProjection().toPixels(tapped, null);
		assertEquals(x, after.x, 2);
		assertEquals(y, after.y, 2);
		// One level in doubles every distance from the tapped point: with campus.x = cx - 100 and
		// x = cx + 60, the campus goes from 160 px to 320 px left of x, to cx - 260.
		assertEquals(x + 2 * (campus.x - x), map.getProjection().toPixels(CAMPUS, null).x, 2);

		// animateTo pans in steps and ends exactly on the target
		map.getController().animateTo(CAMPUS);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The centre is compared in whole E6 units with no tolerance, so the last step must land
		// exactly on the target.
		assertEquals(CAMPUS.getLatitudeE6(), map.getEngine().map.getCenter().getLatitudeE6());
		assertEquals(CAMPUS.getLongitudeE6(), map.getEngine().map.getCenter().getLongitudeE6());
	}
}
