package com.tencent.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.renvarel.infoplatform.sysu.R;

import com.tencent.street.example.StreetExampleActivity;
import com.tencent.street.map.basemap.GeoPoint;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import cn.renvarel.infoplatform.sysu.main.activity.Looping;
import stubs.StubServers;

/**
 * The example host: its key is refused; behind the check the nearest panorama's StreetView goes into its layout,
 * loads the panorama's data, and (its frames driven by hand, with a GL that only records) reports loaded; a slow fling
 * turns it, and a relayout stops the timers that it replaces.
 */
@RunWith(RobolectricTestRunner.class)
public class StreetExampleTest {

	@BeforeClass
	public static void stubs() throws Exception {
		StubServers.start();
	}

	@Before
	public void mount() {
		StreetStubs.mountStorage();
	}

	@Test
	public void exampleShowsTheRefusalThenBehindTheCheckShowsTheNearestPanorama() throws Exception {
		ActivityController<StreetExampleActivity> controller = Robolectric.buildActivity(StreetExampleActivity.class).setup();
		final StreetExampleActivity activity = controller.get();
		final TextView status = (TextView) activity.findViewById(R.id.street_status);
		final FrameLayout container = (FrameLayout) activity.findViewById(R.id.street_container);
		// The stubbed key check refuses, so nothing is added to the container.
		Looping.until(() -> status.getText().toString().equals(activity.getString(R.string.street_status_auth_fail)));
		assertEquals(0, container.getChildCount());

		// behind the key check: what showStreetView does once the check has passed
		StreetRequest request = new StreetRequest();
		request.location = new GeoPoint(23096600, 113298800);
		request.options.radius = 100;
		Message passed = new Message();
		// arg1 0 is a passed check.
		passed.arg1 = 0;
		// 30F is the yaw read back as s.yawAngle below.
		new StreetViewShow.SearchAfterKeyCheck(StreetViewShow.getInstance(), activity, request, 30F, 0F).handleMessage(passed);
		Looping.until(() -> container.getChildCount() == 1);
		StreetView view = (StreetView) container.getChildAt(0);
		assertEquals(activity.getString(R.string.street_status_loading), status.getText().toString());
		assertEquals(StreetStubs.PANO, StreetView.getSavedSvid());

		// laid out, the view opens the panorama: its data arrives from the stub and is handed to the renderer
		final StreetViewRenderer renderer = ReflectionHelpers.getField(view, "renderer");
		final StreetStubs.RecordingGl recording = new StreetStubs.RecordingGl();
		final GL10 gl = recording.gl();
		// The renderer's surface callbacks are called by hand, for a 480 × 800 portrait.
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 480, 800);
		// Frames are driven by hand, so each poll draws one.
		Looping.until(() -> {
			renderer.onDrawFrame(gl);
			return status.getText().toString().equals(activity.getString(R.string.street_status_loaded));
		});
		StreetViewStatus s = StreetViewShow.getInstance().getStreetStatus();
		assertEquals(StreetStubs.PANO, s.svid);
		assertEquals(23096600, s.latitudeE6, 50);
		assertEquals(113298800, s.longitudeE6, 50);
		assertEquals(30F, s.yawAngle, 0.01F);
		assertEquals("逸仙路", StreetManager.getInstance().getCurrentInfo().getAddress());

		// the thumbnail, then the tiles of the faces in view, are uploaded as textures and drawn
		Looping.until(() -> {
			renderer.onDrawFrame(gl);
			// More than four uploads: the thumbnail and then face tiles.
			return recording.uploads > 4;
		});
		assertTrue(recording.draws > 0);
		assertEquals(0, recording.depth); // every matrix pushed for a frame is popped once

		// an arrow moves only within 60 degrees of the view (yaw 30): the next panorama lies east (90), not west
		com.tencent.street.data.StreetInfo info = StreetManager.getInstance().getCurrentInfo();
		com.tencent.street.data.Point west = new com.tencent.street.data.Point();
		// With yaw 30, west (270) is 120° away, beyond 60, so the view stays; east (90) is 60°
		// away and is taken.
		west.x = info.orix - 15;
		west.y = info.oriy;
		west.svid = "west";
		StreetManager.getInstance().moveToward(west);
		assertEquals(StreetStubs.PANO, StreetView.getSavedSvid());
		com.tencent.street.data.Road road = (com.tencent.street.data.Road) info.roadList.get(0);
		StreetManager.getInstance().moveToward((com.tencent.street.data.Point) road.points.get(1));
		assertEquals(StreetStubs.NEXT_PANO, StreetView.getSavedSvid());

		// a slow fling (300 px/s across) still turns the view
		float yaw = ViewCamera.getInstance().getYaw();
		renderer.startScroll(300 / 5000F * StreetViewRenderer.getScale(), 60 / 5000F * StreetViewRenderer.getScale());
		renderer.onDrawFrame(gl);
		assertNotEquals(yaw, ViewCamera.getInstance().getYaw(), 0.01F);

		// laid out again with new bounds (a rotation), the view stops the timers that it replaces
		Timer render = ReflectionHelpers.getField(view, "renderTimer");
		Timer poll = ReflectionHelpers.getField(view, "pollTimer");
		// Bounds different from the current ones; the timers read above must then be cancelled.
		view.layout(0, 0, 800, 480);
		assertTrue(cancelled(render));
		assertTrue(cancelled(poll));
		controller.destroy();
	}

	/**
	 * Timer.schedule throws IllegalStateException once the timer is cancelled; on a live timer the
	 * task is 60 s off and does nothing.
	 */
	private static boolean cancelled(Timer timer) {
		try {
			timer.schedule(new TimerTask() {
				public void run() {
				}
			}, 60000L);
			return false;
		} catch (IllegalStateException e) {
			return true;
		}
	}
}
