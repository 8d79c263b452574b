/*
 * Robolectric tests of the start-up path. They cover MyApplication fetching, refreshing and
 * renewing its login key; WelcomeAty handing over to the login screen while the bus data is
 * imported and the notice flag is set; and push registration for a remembered user once the home
 * screen has synced the user info. Results are read back from the application's stored state, from
 * its database file, or by querying the campus stub over HTTP.
 */
package cn.renvarel.infoplatform.sysu.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import cn.renvarel.infoplatform.sysu.common.util.HttpClient;
import cn.renvarel.infoplatform.sysu.management.activity.UserInfo;
import cn.renvarel.infoplatform.sysu.management.activity.UserInfoStore;
import cn.renvarel.infoplatform.sysu.management.activity.UserLoginAty;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class WelcomeAtyTest {

	@BeforeClass
	public static void startStubs() throws Exception {
		StubServers.start();
	}

	@Test
	public void noKeyAndNoNetworkShowsTheRefreshTextAndRefreshFetchesANewKey() throws Exception {
		MyApplication app = MyApplication.getInstance();
		Looping.until(() -> app.getKey().length() == 34); // the fetch the start began
		String first = app.getKey();
		app.saveKey(""); // as if that fetch had failed
		// With no active network and an empty key, WelcomeAty shows the status text and the
		// refresh button instead of moving on.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		WelcomeAty aty = Robolectric.setupActivity(WelcomeAty.class);
		assertEquals(View.VISIBLE, aty.statusText.getVisibility());
		assertEquals("获取登录密钥失败，请检查网络后刷新", aty.statusText.getText().toString());
		assertEquals(View.VISIBLE, aty.refreshButton.getVisibility());

		// The refresh must fetch again: the test waits for the login intent, then checks that the
		// stored key has the same length as before but a different value.
		aty.refreshButton.performClick();
		Looping.until(() -> shadowOf(aty).peekNextStartedActivity() != null);
		assertEquals(UserLoginAty.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
		assertEquals(34, app.getKey().length());
		assertTrue(!first.equals(app.getKey()));
	}

	@Test
	public void aKeySavedInAnEarlierYearIsFetchedAgainAtStart() throws Exception {
		MyApplication app = MyApplication.getInstance();
		Looping.until(() -> app.getKey().length() == 34); // the fetch the start began
		ReflectionHelpers.<Thread>getField(app, "keyThread").join(); // ended, so its saved time is written and a new start may fetch
		String stale = app.getKey();
		int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
		// Overwrites the saved fetch time with a time stamp from the previous calendar year. It is
		// encrypted with the application's own crypto, so it reads back as the app expects.
		app.prefsEditor.putString("60LbGEQUEa", app.crypto.encrypt(lastYear + "-12-15 10:00:00")).commit(); // as if saved last December
		app.onCreate(); // the app starts again
		// A key different from the stale one shows that the new start fetched again.
		Looping.until(() -> !stale.equals(app.getKey()));
		assertEquals(34, app.getKey().length());
	}

	@Test
	public void startWithTheServerHandsOverToLoginImportsBusDataAndFlagsNewNotices() throws Exception {
		MyApplication app = MyApplication.getInstance();
		WelcomeAty aty = Robolectric.setupActivity(WelcomeAty.class);
		Looping.until(() -> app.getKey().length() == 34);
		// Advances the main looper clock by 3.5 seconds, so delayed messages posted by WelcomeAty
		// run without a real wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals(UserLoginAty.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
		assertTrue(aty.isFinishing());

		// The notice flag and the bus import complete on other threads, possibly after the
		// handover, so each one is polled.
		Looping.until(() -> "true".equals(aty.prefs.getString("notice_update", "")));
		Looping.until(() -> busRows(aty) == 5);
	}

	@Test
	public void startWithARememberedUserRegistersItsPushIdsAndTags() throws Exception {
		MyApplication app = MyApplication.getInstance();
		UserInfo remembered = new UserInfo(); // a user without an avatar, remembered by an earlier login
		remembered.userNo = "wang@mail2.sysu.edu.cn";
		remembered.userPsw = "wang2014";
		new UserInfoStore(app).saveUserInfo(remembered);
		app.onCreate(); // the app starts again over what that login saved
		WelcomeAty aty = Robolectric.setupActivity(WelcomeAty.class);
		Looping.until(() -> app.getKey().length() == 34);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		// Each screen is built from the intent the previous one started. The login screen is only
		// created, and for the remembered user it starts HomeAty, whose setup begins the user info
		// sync.
		UserLoginAty login = Robolectric.buildActivity(UserLoginAty.class, shadowOf(aty).getNextStartedActivity()).create().get();
		Robolectric.buildActivity(HomeAty.class, shadowOf(login).getNextStartedActivity()).setup();

		Looping.until(() -> registration().contains("\"tag_grade\":\"2014\"")); // the tags after the user info sync
		JSONObject stored = new JSONObject(registration());
		SharedPreferences ids = PreferenceManager.getDefaultSharedPreferences(app); // the push service's bind answer
		// The ids stored at the stub must equal the ones the local push bind wrote into the
		// default preferences.
		assertEquals(ids.getString("id1", null), stored.getString("push_user_id"));
		assertEquals(ids.getString("id2", null), stored.getString("push_channel_id"));
		assertEquals("软件学院", stored.getString("tag_academy"));
		assertEquals("软工3班", stored.getString("tag_userclass"));
	}

	/** What the campus stub holds of wang's push registration. */
	private static String registration() {
		// Sends the user number to the stub and returns the raw answer text; callers parse it as
		// JSON. Names and values are passed as parallel arrays.
		return new HttpClient().post(new String[] { "userNo" }, new String[] { "wang@mail2.sysu.edu.cn" }, "http://campusinfo.example/index.php/users_c/baiduPushGet");
	}

	/** The rows imported into busLine.db, or -1 while it is not there yet. */
	private static int busRows(Context context) {
		// Returning -1 while the file is missing or unreadable keeps Looping.until polling instead
		// of failing the test.
		if (!context.getDatabasePath("busLine.db").exists()) return -1;
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("busLine.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			Cursor c = db.rawQuery("select real from LOCALDATABASE where name = ?", new String[] { "中大" });
			// Rows are counted only once a known row is present with its expected value. A table
			// without that row yet reads as -1.
			int n = c.moveToFirst() && "中山大学站".equals(c.getString(0)) ? (int) android.database.DatabaseUtils.queryNumEntries(db, "LOCALDATABASE") : -1;
			c.close();
			return n;
		} catch (RuntimeException e) {
			return -1;
		} finally {
			// Closed in finally on every path, including the -1 returns, so repeated polling does
			// not leave databases open.
			db.close();
		}
	}
}
