/*
 * Signs a student in through the home screen and the login screen, opens one screen from the
 * teaching-system menu, waits for its loading dialog to close, and reads the list adapter's rows.
 * Each student number leads to its own data: 13331002 for CET scores, 13331001 for exam times.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.TextView;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.main.activity.Looping;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.TeachStubs;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class TeachManageCetExamtimeTest {

	@BeforeClass
	public static void startStubs() throws Exception {
		StubServers.start();
	}

	@Test
	public void cetScoresOfTheStudent() throws Exception {
		TeachManage menu = TeachStubs.signIn(TeachStubs.home(), "13331002", "pass1002");
		TeachManageCET cet = TeachStubs.tap(menu, R.id.llyt_teachmanage_cet, TeachManageCET.class);
		// Reading the adapter before the loading dialog closes could catch the list still empty.
		Looping.until(() -> !cet.loadingDialog.isShowing());

		assertEquals(1, cet.adapter.getCount());
		View item = cet.adapter.getView(0, null, cet.getListView());
		assertEquals("CET4", ((TextView) item.findViewById(R.id.teachmanage_cet_listview_item_level)).getText().toString());
		assertEquals("410", ((TextView) item.findViewById(R.id.teachmanage_cet_listview_item_overall)).getText().toString());
	}

	@Test
	public void examTimesOfTheStudent() throws Exception {
		TeachManage menu = TeachStubs.signIn(TeachStubs.home(), "13331001", "pass1001");
		TeachManageExamtime exams = TeachStubs.tap(menu, R.id.llyt_teachmanage_examtime, TeachManageExamtime.class);
		Looping.until(() -> !exams.loadingDialog.isShowing());

		assertEquals(2, exams.adapter.getCount());
		// Position 1 is the second of the two exams. getView with a null convertView inflates a
		// fresh row, whose texts are then read.
		View item = exams.adapter.getView(1, null, exams.getListView());
		assertEquals("操作系统", ((TextView) item.findViewById(R.id.teachmanage_examtime_list_course_tv)).getText().toString());
		assertEquals("2015-07-08 14:30-16:30", ((TextView) item.findViewById(R.id.teachmanage_examtime_list_time_tv)).getText().toString());
	}
}
