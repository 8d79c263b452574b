/*
 * Drives the street view library through its singleton entry points against stub servers. It
 * covers a refused key, a search near and far from the panoramas, thumbnail requests, and a view
 * of a panorama the server lacks. Every callback goes to one Listener, which appends a token to
 * events, so a test can wait on events and then compare the exact sequence. Storage is mounted
 * before each test and the singleton is destroyed after it.
 */
package com.tencent.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.graphics.Bitmap;

import com.tencent.street.map.basemap.GeoPoint;
import com.tencent.street.overlay.ItemizedOverlay;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import cn.renvarel.infoplatform.sysu.main.activity.Looping;
import stubs.StubServers;

/** The street view library through its public entry points, against the stubs of sv.mapservice.example and auth.example. */
@RunWith(RobolectricTestRunner.class)
public class StreetViewShowTest {

	/** Next to the first panorama of 逸仙路. */
	static final GeoPoint NEAR = new GeoPoint(23096600, 113298800);

	/**
	 * One object serves all three listener interfaces; result starts at -1, so any answer, 0
	 * included, ends a wait on result >= 0.
	 */
	static final class Listener implements StreetViewListener, SearchListener, StreetThumbListener {
		/**
		 * Only onViewReturn uses host, setting the returned view as its content, so a test that
		 * gets a view back must set host first.
		 */
		Activity host;
		/**
		 * The fields are volatile so that the polling in Looping.until sees the values the
		 * callbacks write.
		 */
		volatile String events = "";
		volatile int result = -1;
		volatile StreetLocation location;
		volatile Bitmap thumb;

		public ItemizedOverlay getOverlay() {
			return null;
		}

		public void onAuthFail() {
			events += "auth;";
		}

		public void onNetError() {
			events += "net;";
		}

		public void onDataError() {
			events += "data;";
		}

		public void onLoaded() {
			events += "loaded;";
		}

		public void onViewReturn(StreetView view) {
			host.setContentView(view);
			events += "view;";
		}

		public void onStreetViewSearchResult(int retType, StreetLocation loc) {
			location = loc;
			result = retType;
		}

		public void onGetThumb(Bitmap bitmap) {
			thumb = bitmap;
			events += "thumb;";
		}

		public void onGetThumbFail() {
			events += "thumbfail;";
		}
	}

	@BeforeClass
	public static void stubs() throws Exception {
		StubServers.start();
	}

	@Before
	public void mount() {
		StreetStubs.mountStorage();
	}

	@After
	public void forget() {
		// destory runs after each test so that the singleton's state does not carry into the next
		// one.
		StreetViewShow.getInstance().destory();
	}

	@Test
	public void keyCheckIsRefusedAndReportedToTheListener() throws Exception {
		final Listener l = new Listener();
		// The stub refuses any key, so "auth;" alone is reported and no view follows.
		StreetViewShow.getInstance().showStreetView(RuntimeEnvironment.getApplication(), NEAR, 100, l, 0F, 0F, "any-key");
		Looping.until(() -> !l.events.isEmpty());
		assertEquals("auth;", l.events);

		final Listener bySvid = new Listener();
		// The svid overload goes through the same check and ends the same way.
		StreetViewShow.getInstance().showStreetView(RuntimeEnvironment.getApplication(), StreetStubs.PANO, bySvid, 0F, 0F, "any-key");
		Looping.until(() -> !bySvid.events.isEmpty());
		assertEquals("auth;", bySvid.events);
	}

	@Test
	public void searchFindsTheNearestPanoramaAndNothingFarAway() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		final Listener near = new Listener();
		StreetRequest request = new StreetRequest();
		request.location = new GeoPoint(23096600, 113298950); // about 15 m east: the second panorama is nearer
		request.options.radius = 100;
		StreetViewSearch.getInstance().search(context, request, near);
		Looping.until(() -> near.result >= 0);
		// 0 means a panorama was found; it is NEXT_PANO rather than PANO because the request sits
		// nearer to it.
		assertEquals(0, near.result);
		assertEquals(StreetStubs.NEXT_PANO, near.location.name);
		assertEquals("逸仙路", near.location.address);
		assertEquals(23096600, near.location.location.getLatitudeE6(), 50);
		assertEquals(113298950, near.location.location.getLongitudeE6(), 50);

		final Listener far = new Listener();
		// This point is about 0.1 degree further north and east, kilometres away and far beyond
		// the 100 m radius.
		request.location = new GeoPoint(23200000, 113400000);
		StreetViewSearch.getInstance().search(context, request, far);
		Looping.until(() -> far.result >= 0);
		// 2 means nothing was found; location is still non-null, but its name is null.
		assertEquals(2, far.result);
		assertNull(far.location.name);
	}

	@Test
	public void thumbnailArrivesAsABitmapAndAnUnknownPanoramaFails() throws Exception {
		final Listener l = new Listener();
		StreetViewShow.getInstance().requestStreetThumb(StreetStubs.PANO, l);
		Looping.until(() -> !l.events.isEmpty());
		assertEquals("thumb;", l.events);
		// 384 = 6 × 64: six square faces of 64 px each, side by side.
		assertEquals(384, l.thumb.getWidth()); // a cube panorama: six faces side by side
		assertEquals(64, l.thumb.getHeight());

		final Listener unknown = new Listener();
		StreetViewShow.getInstance().requestStreetThumb("99999999999999", unknown);
		Looping.until(() -> !unknown.events.isEmpty());
		assertEquals("thumbfail;", unknown.events);
		assertFalse(unknown.events.contains("thumb;"));
	}

	@Test
	public void aViewOfAPanoramaTheServerLacksReportsANetworkError() throws Exception {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
		final Listener l = new Listener();
		l.host = controller.get();
		StreetViewShow.getInstance().showStreetView(l.host, "99999999999999", l, 0F, 0F, "any-key");
		// Waiting for the refusal first puts "auth;" ahead of whatever the hand-passed check adds.
		Looping.until(() -> l.events.equals("auth;"));
		Message passed = new Message();
		passed.arg1 = 0;
		// A message with arg1 0 runs the path that the key check takes once it has passed.
		new StreetViewShow.ViewAfterKeyCheck(StreetViewShow.getInstance(), 0F, 0F, "99999999999999").handleMessage(passed);
		Looping.until(() -> l.events.endsWith("net;"));
		// The view is handed back before its data load fails, so "view;" precedes "net;".
		assertEquals("auth;view;net;", l.events);
		controller.destroy();
	}
}
