/*
 * Follows the timetable from import to display. A signed-in student opens the timetable from the
 * teaching-system menu, accepts the import prompt and picks a term in the term dialog. The result
 * lands in the "timetable" SharedPreferences. Each test starts with currentDay set to 0 and with a
 * fresh home screen from TeachStubs.home(). The tests then read the stored keys, the day page the
 * view pager shows, and the switch-course list. They do this right after import and again from the
 * home screen's timetable tile, which works from the stored copy.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.main.activity.HomeAty;
import cn.renvarel.infoplatform.sysu.main.activity.Looping;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.TeachStubs;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.model.SwitchCourse;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class TeachManageTimeTableTest {

	private SharedPreferences prefs;
	private HomeAty home;

	@BeforeClass
	public static void startStubs() throws Exception {
		StubServers.start();
	}

	@Before
	public void monday() {
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("timetable", 0);
		// commit() writes synchronously, so the day is in place before any screen built afterwards
		// reads it.
		prefs.edit().putInt("currentDay", 0).commit();
		home = TeachStubs.home();
	}

	/**
	 * First import from the teaching-system menu, opened by the tile once signed in: the menu's timetable row,
	 * the import prompt, then the term dialog.
	 */
	private TeachManageTimeTable importTerm(int term, int termNum) throws Exception {
		// Signing in first makes the next tap on the same tile open the menu directly, not the
		// login screen. The menu signIn returns is not used.
		TeachStubs.signIn(home, "13331001", "pass1001");
		TeachManage menu = TeachStubs.tap(home, R.id.llyt_schtool_main_teachmanage, TeachManage.class);
		TeachManageTimeTable table = TeachStubs.tap(menu, R.id.llyt_teachmanage_timetable, TeachManageTimeTable.class);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles the main looper so the term dialog reached through the prompt's button is shown
		// before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(table.termDialog.isShowing());
		table.termSpinner.setSelection(term);
		table.termNumSpinner.setSelection(termNum);
		table.termDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Import runs off the main thread, and the progress dialog closing marks its end.
		Looping.until(() -> !table.progressDialog.isShowing());
		return table;
	}

	/** The texts of the day page on screen. */
	private static String page(TeachManageTimeTable table) throws Exception {
		// Pages are added after the screen starts, so the wait is for the first child before
		// reading it.
		Looping.until(() -> table.viewPager.getChildCount() > 0);
		StringBuilder text = new StringBuilder();
		collect(table.viewPager.getChildAt(0), text);
		return text.toString();
	}

	/**
	 * Depth-first walk that appends each TextView's text followed by "|" and descends into groups.
	 * Views of any other kind add nothing, so a page with two courses reads "first|second|".
	 */
	private static void collect(View view, StringBuilder text) {
		if (view instanceof TextView) {
			text.append(((TextView) view).getText()).append('|');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	@Test
	public void importedTermIsStoredAndOpensFromHome() throws Exception {
		TeachManageTimeTable table = importTerm(1, 1);

		assertEquals("13331001", prefs.getString("saved_info", ""));
		assertEquals("2014-2015", prefs.getString("term", ""));
		// Position 1 in the term-number spinner is stored as "2": positions count from 0, term
		// numbers from 1.
		assertEquals("2", prefs.getString("term_num", ""));
		assertEquals("(2014-2015学年 第2学期 )", ((TextView) table.findViewById(R.id.time_table_tv_time_table_title_term_info)).getText().toString());
		// One page for each of the seven weekdays.
		assertEquals(7, table.pageViews.size());

		TeachManageTimeTable fromHome = TeachStubs.tap(home, R.id.llyt_schtool_main_timetable, TeachManageTimeTable.class);
		Looping.until(() -> fromHome.pageViews.size() == 7);
		assertEquals("第1-2节  线性代数\n东校区 A101|第5-7节  操作系统\n东校区 B203|", page(fromHome));
	}

	@Test
	public void rowspanCellsBecomeMergedSlotsOfTheirOwnDay() throws Exception {
		importTerm(1, 1);
		// Monday 1-2 and 5-7, Wednesday 3-4 and 7, Friday 1-2: cells after a rowspan keep their day
		String[][] expected = { { "00", "线性代数" }, { "01", "merge" }, { "02", "" }, { "04", "操作系统" }, { "05", "merge" },
				{ "06", "merge" }, { "07", "" }, { "10", "" }, { "22", "大学物理" }, { "23", "merge" }, { "26", "体育" },
				{ "27", "" }, { "40", "概率论" }, { "41", "merge" }, { "42", "" } };
		// Keys are two digits, day then period, both counted from 0. "04" is Monday's fifth period
		// and "22" is Wednesday's third. A value starting with "merge" continues the course above
		// it, and an empty value is a free slot. So Monday 5-7 is the course at "04", with "05"
		// and "06" as merge.
		for (String[] slot : expected) {
			String stored = prefs.getString(slot[0], null);
			// getString defaults to null here, so a key that was never written makes
			// stored.isEmpty() or startsWith throw. Each listed slot must therefore have been
			// stored, empty or not.
			assertTrue(slot[0] + ": " + stored, slot[1].isEmpty() ? stored.isEmpty() : stored.startsWith(slot[1]));
		}
	}

	@Test
	public void switchCourseListOfTheImportedStudentAndItsSavedCopy() throws Exception {
		TeachManageTimeTable table = importTerm(1, 1);
		TeachManageSwitchCourse fresh = switchCourses(table);
		ListView list = (ListView) fresh.findViewById(R.id.time_table_lv_show_switch_course_list);
		assertEquals(2, list.getAdapter().getCount());
		SwitchCourse first = (SwitchCourse) list.getAdapter().getItem(0);
		assertEquals("操作系统", first.getCourseName());
		assertEquals("周一5-7节\n东校区 B203", first.getOldAddr());
		assertEquals(View.GONE, fresh.warningLayout.getVisibility());

		// from the timetable tile, with the list saved, the stored copy is shown without asking the server
		TeachManageSwitchCourse saved = switchCourses(TeachStubs.tap(home, R.id.llyt_schtool_main_timetable, TeachManageTimeTable.class));
		assertEquals(2, saved.courseList.getAdapter().getCount());
		assertEquals("大学物理", ((SwitchCourse) saved.courseList.getAdapter().getItem(1)).getCourseName());

		// a second student on this phone imports a timetable and sees their own list, which has nothing
		TeachManage menu = TeachStubs.signIn(TeachStubs.home(), "13331002", "pass1002");
		TeachManageTimeTable second = TeachStubs.tap(menu, R.id.llyt_teachmanage_timetable, TeachManageTimeTable.class);
		// Only the progress dialog is waited on before the list is opened; no term is chosen here.
		Looping.until(() -> !second.progressDialog.isShowing());
		TeachManageSwitchCourse none = switchCourses(second);
		// An empty list shows the warning and hides the course list entirely.
		assertEquals(View.VISIBLE, none.warningLayout.getVisibility());
		assertEquals(View.GONE, none.courseLayout.getVisibility());
	}

	/** The timetable's switch-course button, and the list it opens once loaded. */
	private static TeachManageSwitchCourse switchCourses(TeachManageTimeTable table) throws Exception {
		TeachManageSwitchCourse list = TeachStubs.tap(table, R.id.teachmanage_timetable_title_right_button_layout, TeachManageSwitchCourse.class);
		Looping.until(() -> !list.loadingDialog.isShowing());
		return list;
	}
}
