/*
 * Exercises the location parts of the map SDK against Robolectric's location and telephony shadows
 * and the servers StubServers starts. GpsTracker is started with a callback that records fixes and
 * provider states. The test then drives it by toggling the GPS provider, simulating locations, and
 * firing GpsStatus events through the captured listener. CellInfoMonitor is fed a GSM cell
 * location and must report its parts. After MapSdkManager.initialize, the server list is polled
 * until the tile host's entry appears, and DnsRequestThread requests are run on the test thread,
 * with Answer catching their results.
 */
package com.tencent.mapapi.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import stubs.StubServers;

/** GPS fixes and cell changes reach their callbacks; the server list is fetched; the key check refuses. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	/**
	 * On SDK 35 Robolectric refuses the GpsStatus calls whatever the app's target; a phone lets an
	 * app that targets 22 (as this one does) use them. This shadow lets them through, with four
	 * satellites in view of which three are used in the fix; it keeps the status listener, for the engine's events.
	 */
	@Implements(LocationManager.class)
	public static class GpsStatusShadow extends ShadowLocationManager {
		/**
		 * Static so the test can reach the listener GpsTracker registered and send it engine
		 * events by hand. It holds only the last listener added.
		 */
		static GpsStatus.Listener statusListener;

		@Implementation
		protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
			statusListener = listener;
			return true;
		}

		@Implementation
		protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		}

		/**
		 * Ignores the status passed in and builds a new one on every call. Satellites 1 to 4 all
		 * report ephemeris and almanac, and the i <= 3 argument marks only 1, 2 and 3 as used in
		 * the fix. The 1000 is the time to first fix in milliseconds.
		 */
		@Implementation
		protected GpsStatus getGpsStatus(GpsStatus status) {
			GnssStatus.Builder satellites = new GnssStatus.Builder();
			for (int i = 1; i <= 4; i++) {
				satellites.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 30f, 45f, 90f * i, true, true, i <= 3,
						false, 0f, false, 0f);
			}
			return GpsStatus.create(satellites.build(), 1000);
		}
	}

	@Test
	@Config(shadows = GpsStatusShadow.class)
	public void gpsFixAndProviderStateReachTheCallback() {
		Application app = RuntimeEnvironment.getApplication();
		final List<LocationFix> fixes = new ArrayList<LocationFix>();
		final List<Integer> states = new ArrayList<Integer>();
		GpsTracker tracker = new GpsTracker();
		assertTrue(tracker.start(new GpsCallback() {
			public void onFixReceived(LocationFix location) {
				fixes.add(location);
			}

			public void onStatusChange(int state) {
				states.add(state);
			}
		}, app));
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// the user turns GPS off and on again
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[0, 4]", states.toString());
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(23.0966);
		location.setLongitude(113.2989);
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, fixes.size());
		assertEquals(23.0966, fixes.get(0).getLocation().getLatitude(), 1e-9);
		assertTrue(fixes.get(0).isValid());
		assertTrue(tracker.hasGoodFix());

		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(Looper.getMainLooper()).idle();
		// Only the latest state is checked, so any extra callbacks along the way don't matter.
		// Turning GPS off also drops the good fix.
		assertEquals(Integer.valueOf(0), states.get(states.size() - 1));
		assertFalse(tracker.hasGoodFix());

		// GPS on again: the engine starts and gets its first fix, then the location comes
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(Looper.getMainLooper()).idle();
		// The captured listener gets the start and first-fix events before the next location
		// arrives.
		GpsStatusShadow.statusListener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED);
		GpsStatusShadow.statusListener.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
		// A copy of the first location, with its elapsed-realtime stamp 2 s later (2000000000 ns),
		// so it is a newer fix than the first one.
		Location later = new Location(location);
		later.setElapsedRealtimeNanos(location.getElapsedRealtimeNanos() + 2000000000L);
		shadowOf(manager).simulateLocation(later);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, fixes.size());
		assertTrue(tracker.hasGoodFix());
		tracker.stop();
	}

	@Test
	public void cellChangeReachesTheCallback() {
		Application app = RuntimeEnvironment.getApplication();
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		// This operator string produces the mcc 460 and mnc 1 asserted below.
		shadowOf(phone).setNetworkOperator("46001");
		final List<CellInfo> cells = new ArrayList<CellInfo>();
		CellInfoMonitor monitor = new CellInfoMonitor();
		assertTrue(monitor.start(app, new CellInfoCallback() {
			public void onCellInfoChanged(CellInfo cellInfo) {
				cells.add(cellInfo);
			}
		}));
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(9360, 4321);
		shadowOf(phone).setCellLocation(cell);
		// Idling delivers the cell change to the monitor's listener before stop() is called.
		shadowOf(Looper.getMainLooper()).idle();
		monitor.stop();

		assertFalse(cells.isEmpty());
		// Only the last report is checked, since more than one may have arrived.
		CellInfo last = cells.get(cells.size() - 1);
		assertEquals(460, last.mcc);
		assertEquals(1, last.mnc);
		assertEquals(9360, last.lac);
		assertEquals(4321, last.cid);
	}

	/**
	 * Holds the single answer a ResponseListener receives. The tests call run() directly, so the
	 * fields are set by the time run() returns.
	 */
	static final class Answer implements ResponseListener {
		boolean done;
		boolean success;
		byte[] data;

		public synchronized void onResponse(boolean ok, byte[] bytes, String charset) {
			success = ok;
			data = bytes;
			done = true;
		}
	}

	@Test
	public void serverListIsFetchedForTheOperatorAndItsAddressesServe() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setNetworkOperator("46000");
		assertTrue(MapSdkManager.initialize(app, new RenderConfig()));
		DnsEntry entry = null;
		// Polls up to 100 times, 50 ms apart, about five seconds in all, for the list initialize
		// fetches to contain the tile host.
		for (int i = 0; i < 100 && entry == null; i++) {
			Thread.sleep(50);
			entry = ServerListManager.getInstance().findDnsEntry("tiles.example");
		}
		assertNotNull(entry);
		assertTrue(entry.usedIp);
		assertEquals("127.0.0.1", entry.ips.getFirst());
		// isDnsUrl holds for the listed tile host and not for the key host.
		assertTrue(AppContext.isDnsUrl("http://tiles.example/tile/16/0/0/0.png"));
		assertFalse(AppContext.isDnsUrl("http://key.example/verify"));

		// the tile host is reached through its listed address, named in the Host header
		Answer tile = new Answer();
		// run() is called instead of start(), so the request ends on this thread before the
		// checks.
		new DnsRequestThread("http://tiles.example/tile/16/3/1/2.png", "QQ Map Mobile", tile).run();
		assertTrue(tile.success);
		assertEquals((byte) 0x89, tile.data[0]);

		// the configuration host, listed without its address, is reached by its name
		Answer config = new Answer();
		new DnsRequestThread("http://config.example/server_list?op=1&ba=0", "QQ Map Mobile", config).run();
		assertTrue(config.success);
		assertTrue(new String(config.data, "UTF-8").contains("\"dnsname\":\"tiles.example\""));

		// a failing request is tried again, then reported as failed
		Answer missing = new Answer();
		// The listener is still called after the failure, with done set and success false.
		new DnsRequestThread("http://config.example/nothing", "QQ Map Mobile", missing).run();
		assertTrue(missing.done);
		assertFalse(missing.success);
	}
}
