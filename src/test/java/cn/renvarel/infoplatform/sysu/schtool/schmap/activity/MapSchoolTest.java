/*
 * Opens the campus map with fine location granted and feeds one GPS fix through the shadow
 * LocationManager. It then checks that the my-location overlay takes that fix's centre and radius,
 * that the map centres on it, and that the search button passes the position on. The Before and
 * After methods set and clear a compat delegate around each test, so the GPS status read stays
 * allowed.
 */
package cn.renvarel.infoplatform.sysu.schtool.schmap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.Manifest;
import android.compat.Compatibility;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import cn.renvarel.infoplatform.sysu.R;

@RunWith(RobolectricTestRunner.class)
public class MapSchoolTest {

	/**
	 * Robolectric turns every compat change on, whatever the app's target; a device lets this app (target 22)
	 * read LocationManager.getGpsStatus, which GpsTracker does at each fix, so the test does the same.
	 * GpsTracker.start() still returns false here: the fixes arrive through requestLocationUpdates.
	 */
	@Before
	public void deviceCompat() {
		Compatibility.setBehaviorChangeDelegate(new Compatibility.BehaviorChangeDelegate() {
			@Override
			public boolean isChangeEnabled(long changeId) {
				return changeId != LocationManager.BLOCK_GPS_STATUS_USAGE;
			}
		});
	}

	@After
	public void resetCompat() {
		// The delegate is process-wide, so it is cleared after each test to keep it from reaching
		// other test classes.
		Compatibility.clearBehaviorChangeDelegate();
	}

	@Test
	public void schoolMapShowsMyPositionAtAFixAndOpensTheSearchThere() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		MapSchool school = Robolectric.buildActivity(MapSchool.class).setup().get();
		// The overlay is added during setup, before any fix arrives.
		assertTrue(school.mapView.getOverlays().contains(school.myLocation));

		LocationManager manager = (LocationManager) school.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(23.0990);
		fix.setLongitude(113.2975);
		fix.setAccuracy(35);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(fix);
		// Fixes reach the activity's listener through the main looper, so it is idled before the
		// overlay is read.
		shadowOf(Looper.getMainLooper()).idle();

		// Coordinates are held in millionths of a degree, so 23.0990 becomes 23099000 and 113.2975
		// becomes 113297500, with a tolerance of one for rounding.
		assertEquals(23099000, school.myLocation.center.getLatitudeE6(), 1);
		assertEquals(113297500, school.myLocation.center.getLongitudeE6(), 1);
		// The accuracy of 35 becomes the circle radius unchanged.
		assertEquals(35f, school.myLocation.radius, 0f);
		// the map has moved to the fix
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Point me = school.mapView.getProjection().toPixels(school.myLocation.center, null);
		// The fix must project within 2 pixels of the view's centre on both axes.
		assertEquals(school.mapView.getWidth() / 2, me.x, 2);
		assertEquals(school.mapView.getHeight() / 2, me.y, 2);

		school.findViewById(R.id.map_school_search_btn).performClick();
		Intent search = shadowOf(school).getNextStartedActivity();
		assertEquals(MapSearch.class.getName(), search.getComponent().getClassName());
		// The search intent carries the same millionth-degree values as int extras.
		assertEquals(23099000, search.getIntExtra("latitude", 0), 1);
		assertEquals(113297500, search.getIntExtra("longitude", 0), 1);
	}
}
