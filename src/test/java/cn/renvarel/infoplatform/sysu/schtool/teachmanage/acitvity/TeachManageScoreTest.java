/*
 * Covers score lookup on TeachManageScore. One test logs in through TeachStubs.login, opens the
 * score screen from a menu built with a student number, picks year, term and type by spinner
 * position, and checks the rows and the average point. The other test calls computeAveragePoint
 * directly on hand-made rows. Rows are maps keyed by ts_ names, with grade point and credit still
 * carrying their text prefixes.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.TextView;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.TeachStubs;
import cn.renvarel.infoplatform.sysu.main.activity.Looping;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class TeachManageScoreTest {

	@BeforeClass
	public static void startStubs() throws Exception {
		StubServers.start();
	}

	/** Opens the score screen from the menu, picks year, term and course type, and queries. */
	private static TeachManageScore query(int year, int term, int type) throws Exception {
		// The menu is built straight from an intent carrying stu_no, with no sign-in screen; the
		// session comes from the login the calling test made first.
		TeachManage menu = Robolectric.buildActivity(TeachManage.class, new Intent().putExtra("stu_no", "13331001")).setup().get();
		menu.findViewById(R.id.llyt_teachmanage_score).performClick();
		Intent intent = org.robolectric.Shadows.shadowOf(menu).getNextStartedActivity();
		TeachManageScore score = Robolectric.buildActivity(TeachManageScore.class, intent).setup().get();
		// Checks the default year before any selection is made, so the positions that follow index
		// the expected list.
		assertEquals("2014-2015", score.termSpinner.getSelectedItem());
		score.termSpinner.setSelection(year);
		score.termNumSpinner.setSelection(term);
		score.typeSpinner.setSelection(type);
		score.findViewById(R.id.teachmanage_score_all_button).performClick();
		Looping.until(() -> !score.loadingDialog.isShowing());
		return score;
	}

	private static String point(TeachManageScore score) {
		return ((TextView) score.findViewById(R.id.teachmanage_score_scorepoint_textview)).getText().toString();
	}

	@Test
	public void scoresOfTheChosenTermWithTheAverageGradePoint() throws Exception {
		assertTrue(TeachStubs.login("13331001", "pass1001"));
		TeachManageScore score = query(12, 0, 0);

		assertEquals(3, score.adapter.getCount());
		assertEquals("高等数学", ((Map) score.adapter.getItem(0)).get("ts_courseName"));
		assertEquals("公必", ((Map) score.adapter.getItem(0)).get("ts_courseType"));
		// (4.0*5 + 3.0*3 + 2.0*2) / 10
		assertEquals("3.300", point(score));
	}

	private static Map<String, Object> row(String point, String credit) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("ts_coursePointGrade", point);
		row.put("ts_courseCredit", credit);
		return row;
	}

	@Test
	public void averagePointIsWeightedByCreditAndSkipsEmptyValues() {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(Arrays.asList(
				row("绩点4.0", "学分1"), row("绩点1.0", "学分3"), row("绩点", "学分2")));
		// Only the rows with numbers count: (4.0*1 + 1.0*3) / (1 + 3) = 7 / 4 = 1.750. The third
		// row, with nothing after its prefix, adds neither a point nor a credit.
		assertEquals("1.750", TeachManageScore.computeAveragePoint(rows));
		// a single course shows its own grade point, without the "绩点" prefix
		assertEquals("4.0", TeachManageScore.computeAveragePoint(rows.subList(0, 1)));
	}
}
