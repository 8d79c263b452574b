/*
 * Checks the home-screen timetable widget through Robolectric's ShadowAppWidgetManager. A widget
 * is created for the provider, the stored day is set to Monday, and its views are read back with
 * getViewFor. The first test imports a term through the timetable screen, waits for the widget to
 * show it, then pages forward with the next-day button. The second test pages on a widget whose
 * host recreates its views on every update. Updates are not immediate, so each step waits with
 * Looping.until on the weekday label before asserting.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.TeachStubs;
import cn.renvarel.infoplatform.sysu.main.activity.Looping;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class TeachManageTimeTableWidgetProviderTest {

	@BeforeClass
	public static void startStubs() throws Exception {
		StubServers.start();
	}

	/**
	 * Reads one TextView of a widget view that getViewFor returned. Callers fetch that view again
	 * after an update, since an update may have replaced it.
	 */
	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	@Test
	public void widgetShowsTheImportedDayAndPagesToTheNext() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
		int id = widgets.createWidget(TeachManageTimeTableWidgetProvider.class, R.layout.teachmanage_timetable_widget_layout);
		// currentDay 0 starts the widget on Monday. The later waits for 星期一 and the final stored
		// value of 2 count from it.
		context.getSharedPreferences("timetable", 0).edit().putInt("currentDay", 0).commit();
		assertEquals("先导入一下课表吧\nฅ(´・ω・´)ฅ", text(widgets.getViewFor(id), R.id.tv_widget_content_no_courses));

		// importing the timetable tells the widget to read it again
		assertTrue(TeachStubs.login("13331001", "pass1001"));
		TeachManageTimeTable table = Robolectric.buildActivity(TeachManageTimeTable.class,
				new Intent().putExtra("stu_no", "13331001").putExtra("from", "teachmanage")).setup().get();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		table.termSpinner.setSelection(1);
		table.termNumSpinner.setSelection(1);
		table.termDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The weekday alone is not enough: the course area must also be visible before the course
		// slots are read.
		Looping.until(() -> text(widgets.getViewFor(id), R.id.tv_widget_weekday).equals("星期一")
				&& widgets.getViewFor(id).findViewById(R.id.rlyt_widget_content).getVisibility() == View.VISIBLE);
		View widget = widgets.getViewFor(id);
		assertEquals("1-2", text(widget, R.id.tv_widget_course_num_1));
		assertEquals("线性代数\n东校区 A101", text(widget, R.id.tv_widget_course_content_1));
		assertEquals("5-7", text(widget, R.id.tv_widget_course_num_2));

		// next day: Tuesday has nothing that term, Wednesday has two courses
		widget.findViewById(R.id.iv_widget_next_day).performClick();
		Looping.until(() -> text(widgets.getViewFor(id), R.id.tv_widget_weekday).equals("星期二"));
		assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.rlyt_widget_content_no_courses).getVisibility());
		// Fetched again rather than reusing widget, since the update after the first click may
		// have replaced the view.
		widgets.getViewFor(id).findViewById(R.id.iv_widget_next_day).performClick();
		Looping.until(() -> text(widgets.getViewFor(id), R.id.tv_widget_weekday).equals("星期三"));
		assertEquals("3-4", text(widgets.getViewFor(id), R.id.tv_widget_course_num_1));
		assertEquals("7", text(widgets.getViewFor(id), R.id.tv_widget_course_num_2));
		assertEquals(2, context.getSharedPreferences("timetable", 0).getInt("currentDay", -1));
	}

	@Test
	public void pagingStillWorksWhenTheHostBuildsTheWidgetFromTheViewsItKeeps() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
		// With views recreated on every update, the next-day click has to keep working on rebuilt
		// views. Two clicks in a row prove it pages forward each time.
		widgets.setAlwaysRecreateViewsDuringUpdate(true); // as after a launcher restart
		int id = widgets.createWidget(TeachManageTimeTableWidgetProvider.class, R.layout.teachmanage_timetable_widget_layout);
		context.getSharedPreferences("timetable", 0).edit().putInt("currentDay", 0).commit();
		widgets.getViewFor(id).findViewById(R.id.iv_widget_next_day).performClick();
		Looping.until(() -> text(widgets.getViewFor(id), R.id.tv_widget_weekday).equals("星期二"));
		widgets.getViewFor(id).findViewById(R.id.iv_widget_next_day).performClick();
		Looping.until(() -> text(widgets.getViewFor(id), R.id.tv_widget_weekday).equals("星期三"));
	}
}
