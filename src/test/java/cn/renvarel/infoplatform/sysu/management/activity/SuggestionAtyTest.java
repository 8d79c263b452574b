/*
 * Robolectric tests of the suggestion screen against the stub server. A sent suggestion is stored,
 * appears in the list with the earlier ones, the form resets and the dialog closes. An empty
 * suggestion is refused before sending, and one the server refuses keeps its text.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.widget.ListView;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.main.activity.Looping;
import cn.renvarel.infoplatform.sysu.main.activity.MyApplication;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class SuggestionAtyTest {

	@BeforeClass
	public static void startStubs() throws Exception {
		StubServers.start();
	}

	@Test
	public void sentSuggestionIsStoredAndListedWithTheEarlierOnes() throws Exception {
		UserInfo user = new UserInfo();
		user.userNo = "li@mail2.sysu.edu.cn";
		MyApplication.getInstance().setUserInfo(user);
		SuggestionAty aty = Robolectric.setupActivity(SuggestionAty.class);
		ListView list = (ListView) aty.findViewById(R.id.lv_suggestion);
		// The adapter is set only once the earlier suggestions have loaded. Its count then serves
		// as the baseline, which must be at least one.
		Looping.until(() -> list.getAdapter() != null);
		int before = list.getAdapter().getCount();
		assertTrue(before >= 1);

		aty.contentInput.setText("图书馆开放到晚上十一点");
		aty.findViewById(R.id.btn_suggestion_submit).performClick();
		// The count must grow by exactly one over the baseline, which shows the list was reloaded
		// with the stored suggestion.
		Looping.until(() -> list.getAdapter().getCount() == before + 1);
		assertEquals("谢谢您的建议,我们会加倍努力", ShadowToast.getTextOfLatestToast());
		assertEquals("", aty.contentInput.getText().toString());
		assertFalse(aty.progressDialog.isShowing());
		assertTrue(aty.findViewById(R.id.btn_suggestion_submit).isEnabled());
	}

	@Test
	public void emptySuggestionIsNotSentAndRefusedOneKeepsItsText() throws Exception {
		UserInfo user = new UserInfo();
		// An unknown user number lets the same test reach the server's refusal after the local
		// empty-input check.
		user.userNo = "nobody@mail2.sysu.edu.cn"; // the server refuses a user it does not know
		MyApplication.getInstance().setUserInfo(user);
		SuggestionAty aty = Robolectric.setupActivity(SuggestionAty.class);
		// Empty input toasts at once without a request, so no waiting is needed here.
		aty.findViewById(R.id.btn_suggestion_submit).performClick();
		assertEquals("请输入您的建议", ShadowToast.getTextOfLatestToast());

		aty.contentInput.setText("加一个校车时刻表");
		aty.findViewById(R.id.btn_suggestion_submit).performClick();
		// The refusal arrives on another thread, hence the polling. The input is kept so the same
		// text can be sent again.
		Looping.until(() -> "发送失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("加一个校车时刻表", aty.contentInput.getText().toString());
	}
}
