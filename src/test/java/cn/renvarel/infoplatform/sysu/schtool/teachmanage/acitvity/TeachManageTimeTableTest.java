package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.TeachStubs;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.model.SwitchCourse;
import cn.renvarel.infoplatform.sysu.main.activity.Looping;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class TeachManageTimeTableTest {

	private SharedPreferences prefs;

	@BeforeClass
	public static void startStubs() throws Exception {
		StubServers.start();
	}

	@Before
	public void monday() {
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("timetable", 0);
		prefs.edit().putInt("currentDay", 0).commit();
	}

	private static TeachManageTimeTable open(String from) {
		Intent intent = new Intent().putExtra("stu_no", "13331001").putExtra("from", from);
		return Robolectric.buildActivity(TeachManageTimeTable.class, intent).setup().get();
	}

	/** First import from the teaching-system menu: the import prompt, then the term dialog. */
	private static TeachManageTimeTable importTerm(int term, int termNum) throws Exception {
		TeachManageTimeTable table = open("teachmanage");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(table.termDialog.isShowing());
		table.termSpinner.setSelection(term);
		table.termNumSpinner.setSelection(termNum);
		table.termDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Looping.until(() -> !table.progressDialog.isShowing());
		return table;
	}

	/** The texts of the day page on screen. */
	private static String page(TeachManageTimeTable table) throws Exception {
		Looping.until(() -> table.viewPager.getChildCount() > 0);
		StringBuilder text = new StringBuilder();
		collect(table.viewPager.getChildAt(0), text);
		return text.toString();
	}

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
		assertTrue(TeachStubs.login("13331001", "pass1001"));
		TeachManageTimeTable table = importTerm(1, 1);

		assertEquals("13331001", prefs.getString("saved_info", ""));
		assertEquals("2014-2015", prefs.getString("term", ""));
		assertEquals("2", prefs.getString("term_num", ""));
		assertEquals("(2014-2015学年 第2学期 )", ((TextView) table.findViewById(R.id.time_table_tv_time_table_title_term_info)).getText().toString());
		assertEquals(7, table.pageViews.size());

		TeachManageTimeTable home = open("home");
		Looping.until(() -> home.pageViews.size() == 7);
		assertEquals("第1-2节  线性代数\n东校区 A101|第5-7节  操作系统\n东校区 B203|", page(home));
	}

	@Test
	public void rowspanCellsBecomeMergedSlotsOfTheirOwnDay() throws Exception {
		assertTrue(TeachStubs.login("13331001", "pass1001"));
		importTerm(1, 1);
		// Monday 1-2 and 5-7, Wednesday 3-4 and 7, Friday 1-2: cells after a rowspan keep their day
		String[][] expected = { { "00", "线性代数" }, { "01", "merge" }, { "02", "" }, { "04", "操作系统" }, { "05", "merge" },
				{ "06", "merge" }, { "07", "" }, { "10", "" }, { "22", "大学物理" }, { "23", "merge" }, { "26", "体育" },
				{ "27", "" }, { "40", "概率论" }, { "41", "merge" }, { "42", "" } };
		for (String[] slot : expected) {
			String stored = prefs.getString(slot[0], null);
			assertTrue(slot[0] + ": " + stored, slot[1].isEmpty() ? stored.isEmpty() : stored.startsWith(slot[1]));
		}
	}

	@Test
	public void switchCourseListFromTheTimetableAndItsSavedCopy() throws Exception {
		assertTrue(TeachStubs.login("13331001", "pass1001"));
		TeachManageTimeTable table = importTerm(1, 1);
		table.findViewById(R.id.teachmanage_timetable_title_right_button_layout).performClick();
		Intent intent = shadowOf(table).getNextStartedActivity();
		TeachManageSwitchCourse fresh = Robolectric.buildActivity(TeachManageSwitchCourse.class, intent).setup().get();
		Looping.until(() -> !fresh.loadingDialog.isShowing());
		ListView list = (ListView) fresh.findViewById(R.id.time_table_lv_show_switch_course_list);
		assertEquals(2, list.getAdapter().getCount());
		SwitchCourse first = (SwitchCourse) list.getAdapter().getItem(0);
		assertEquals("操作系统", first.getCourseName());
		assertEquals("周一5-7节\n东校区 B203", first.getOldAddr());
		assertEquals(View.GONE, fresh.warningLayout.getVisibility());

		// from home, with the list saved, the stored copy is shown without asking the server
		TeachManageSwitchCourse saved = Robolectric.buildActivity(TeachManageSwitchCourse.class,
				new Intent().putExtra("from", "home")).setup().get();
		Looping.until(() -> !saved.loadingDialog.isShowing());
		assertEquals(2, saved.courseList.getAdapter().getCount());
		assertEquals("大学物理", ((SwitchCourse) saved.courseList.getAdapter().getItem(1)).getCourseName());
	}

	@Test
	public void studentWithoutSwitchedCoursesSeesTheNotice() throws Exception {
		prefs.edit().putString("stu_no", "13331002").commit();
		TeachManageSwitchCourse none = Robolectric.buildActivity(TeachManageSwitchCourse.class,
				new Intent().putExtra("from", "teachmanage")).setup().get();
		Looping.until(() -> !none.loadingDialog.isShowing());
		assertEquals(View.VISIBLE, none.warningLayout.getVisibility());
		assertEquals(View.GONE, none.courseLayout.getVisibility());
	}
}
