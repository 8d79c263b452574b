/*
 * Checks the tool grid on the home screen. tools() starts HomeAty and takes the fragment in its
 * content frame. tap() clicks one tile and returns the activity start that the click recorded, or
 * null when it recorded none. The first test walks ten tiles alongside the screens they must open,
 * shows that the teaching-management tile goes through the login screen unless
 * JwxtClient.isLoggedIn is set, and shows that the newspaper tile starts nothing. The second test
 * covers the timetable tile with and without a saved timetable preference.
 */
package cn.renvarel.infoplatform.sysu.schtool.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.main.activity.HomeAty;
import cn.renvarel.infoplatform.sysu.main.activity.MyApplication;
import cn.renvarel.infoplatform.sysu.schtool.bus.activity.BusAty;
import cn.renvarel.infoplatform.sysu.schtool.entrance.activity.NewStuEntranceActivity;
import cn.renvarel.infoplatform.sysu.schtool.express.activity.ExpressAty;
import cn.renvarel.infoplatform.sysu.schtool.fastfood.activity.Fastfood;
import cn.renvarel.infoplatform.sysu.schtool.job.activity.JobHome;
import cn.renvarel.infoplatform.sysu.schtool.library.activity.LibraryHome;
import cn.renvarel.infoplatform.sysu.schtool.lostandfound.activity.LafAty;
import cn.renvarel.infoplatform.sysu.schtool.news.activity.NewsAty;
import cn.renvarel.infoplatform.sysu.schtool.schmap.activity.MapSchool;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity.TeachManage;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity.TeachManageTimeTable;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable.JwxtClient;
import cn.renvarel.infoplatform.sysu.schtool.usedbook.activity.UsedBookAty;

@RunWith(RobolectricTestRunner.class)
public class SchtoolFragmentTest {

	private static SchtoolFragment tools() {
		MyApplication.getInstance().loggedIn = false; // the home screen's own sync and tags stay idle
		HomeAty home = Robolectric.setupActivity(HomeAty.class);
		// The fragment is looked up by its container id, so this cast holds only while HomeAty
		// puts SchtoolFragment in that frame at start.
		return (SchtoolFragment) home.getSupportFragmentManager().findFragmentById(R.id.flyt_home_content);
	}

	private static Intent tap(SchtoolFragment tools, View tile) {
		tile.performClick();
		// getNextStartedActivity also removes the recorded intent, so each tap sees only its own
		// start, and null means the click started nothing.
		return shadowOf(tools.getActivity()).getNextStartedActivity();
	}

	@Test
	public void eachToolTileOpensItsScreen() {
		SchtoolFragment tools = tools();
		// tiles and screens are parallel arrays in which index i of one pairs with index i of the
		// other, so a new tile needs its screen at the same position.
		View[] tiles = { tools.libraryLayout, tools.newsLayout, tools.entranceLayout, tools.lostAndFoundLayout, tools.usedBookLayout,
				tools.jobLayout, tools.fastFoodLayout, tools.busLayout, tools.expressLayout, tools.schoolMapLayout };
		Class<?>[] screens = { LibraryHome.class, NewsAty.class, NewStuEntranceActivity.class, LafAty.class, UsedBookAty.class,
				JobHome.class, Fastfood.class, BusAty.class, ExpressAty.class, MapSchool.class };
		for (int i = 0; i < tiles.length; i++) {
			assertEquals(screens[i].getName(), tap(tools, tiles[i]).getComponent().getClassName());
		}
		// isLoggedIn is a static flag read at click time; the test sets it each way and puts it
		// back to false, so later code starts logged out.
		JwxtClient.isLoggedIn = false;
		Intent login = tap(tools, tools.teachManageLayout);
		assertEquals(DigitalSysuLogin.class.getName(), login.getComponent().getClassName());
		// The login intent carries the screen to open after a successful login, the same target
		// extra that DigitalSysuLoginTest passes.
		assertEquals(TeachManage.class.getName(), login.getStringExtra("target"));
		JwxtClient.isLoggedIn = true;
		assertEquals(TeachManage.class.getName(), tap(tools, tools.teachManageLayout).getComponent().getClassName());
		JwxtClient.isLoggedIn = false;
		// This tile starts no activity, and the null result pins that down.
		assertNull(tap(tools, tools.newspaperLayout));
	}

	@Test
	public void timetableTileAsksToImportWhenNothingIsSavedElseOpensTheTimetable() {
		SchtoolFragment tools = tools();
		// With no saved timetable, the tap starts nothing directly and shows a dialog instead.
		assertNull(tap(tools, tools.timetableLayout));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("还没有数据,要先去教务系统导入哦", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// AlertDialog button clicks reach their listener through a handler message, so the main
		// looper is idled before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent login = shadowOf(tools.getActivity()).getNextStartedActivity();
		assertEquals(DigitalSysuLogin.class.getName(), login.getComponent().getClassName());
		assertEquals(TeachManage.class.getName(), login.getStringExtra("target"));

		// Once a saved_info entry exists, the same tile skips the dialog and opens the timetable
		// with a from extra of home.
		tools.getActivity().getSharedPreferences("timetable", 0).edit().putString("saved_info", "").commit();
		Intent timetable = tap(tools, tools.timetableLayout);
		assertEquals(TeachManageTimeTable.class.getName(), timetable.getComponent().getClassName());
		assertEquals("home", timetable.getStringExtra("from"));
	}
}
