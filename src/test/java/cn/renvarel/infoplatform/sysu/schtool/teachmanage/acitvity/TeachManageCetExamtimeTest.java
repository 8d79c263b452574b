package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.TextView;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.TeachStubs;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable.JwxtClient;
import cn.renvarel.infoplatform.sysu.main.activity.Looping;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class TeachManageCetExamtimeTest {

	@BeforeClass
	public static void startStubs() throws Exception {
		StubServers.start();
	}

	@Test
	public void cetScoresOfTheStudent() throws Exception {
		assertTrue(TeachStubs.login("13331001", "pass1001"));
		TeachManageCET cet = Robolectric.buildActivity(TeachManageCET.class).setup().get();
		Looping.until(() -> !cet.loadingDialog.isShowing());

		assertEquals(2, cet.adapter.getCount());
		assertEquals("CET6", ((Map) cet.adapter.getItem(1)).get("levelType"));
		View item = cet.adapter.getView(0, null, cet.getListView());
		assertEquals("CET4", ((TextView) item.findViewById(R.id.teachmanage_cet_listview_item_level)).getText().toString());
		assertEquals("520", ((TextView) item.findViewById(R.id.teachmanage_cet_listview_item_overall)).getText().toString());
	}

	@Test
	public void examTimesOfTheStudent() throws Exception {
		assertTrue(TeachStubs.login("13331001", "pass1001"));
		TeachManageExamtime exams = Robolectric.buildActivity(TeachManageExamtime.class).setup().get();
		Looping.until(() -> !exams.loadingDialog.isShowing());

		assertEquals(2, exams.adapter.getCount());
		View item = exams.adapter.getView(1, null, exams.getListView());
		assertEquals("操作系统", ((TextView) item.findViewById(R.id.teachmanage_examtime_list_course_tv)).getText().toString());
		assertEquals("2015-07-08 14:30-16:30", ((TextView) item.findViewById(R.id.teachmanage_examtime_list_time_tv)).getText().toString());
	}

	@Test
	public void withoutLoginBothScreensReportTheFailure() throws Exception {
		assertTrue(JwxtClient.hasSession());
		TeachManageCET cet = Robolectric.buildActivity(TeachManageCET.class).setup().get();
		Looping.until(() -> !cet.loadingDialog.isShowing());
		assertEquals("获取数据失败！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, cet.adapter.getCount());

		TeachManageExamtime exams = Robolectric.buildActivity(TeachManageExamtime.class).setup().get();
		Looping.until(() -> !exams.loadingDialog.isShowing());
		assertEquals("获取数据失败！", ShadowToast.getTextOfLatestToast());
	}
}
