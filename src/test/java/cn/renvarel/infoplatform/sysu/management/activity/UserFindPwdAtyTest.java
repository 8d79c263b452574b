/*
 * Robolectric tests of the find-password screen against the stub server. A known account gets the
 * mail toast and the screen finishes. An unknown account gets an error, and the screen stays open
 * with the dialog closed. Blank input is refused without a request.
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

import android.widget.EditText;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.main.activity.Looping;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class UserFindPwdAtyTest {

	@BeforeClass
	public static void startStubs() throws Exception {
		StubServers.start();
	}

	/**
	 * Fills the account field and submits, then returns at once, so callers must wait for the
	 * answer themselves.
	 */
	private UserFindPwdAty ask(String userNo) throws Exception {
		UserFindPwdAty aty = Robolectric.setupActivity(UserFindPwdAty.class);
		((EditText) aty.findViewById(R.id.et_findpwd_userno)).setText(userNo);
		aty.findViewById(R.id.btn_findpwd_commit).performClick();
		return aty;
	}

	@Test
	public void knownAccountGetsTheMailAndTheScreenCloses() throws Exception {
		UserFindPwdAty aty = ask("zhang@mail2.sysu.edu.cn");
		Looping.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("发送邮件成功", ShadowToast.getTextOfLatestToast());
		assertTrue(aty.isFinishing());
	}

	@Test
	public void unknownAccountIsReportedAndEmptyInputIsNotSent() throws Exception {
		UserFindPwdAty aty = ask("nobody@mail2.sysu.edu.cn");
		Looping.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("该账号不存在,请重新输入", ShadowToast.getTextOfLatestToast());
		assertFalse(aty.isFinishing());
		assertFalse(aty.progressDialog.isShowing());

		// Clears toasts so the next check sees only the one the blank input raises. Spaces alone
		// count as empty, so that toast appears without waiting.
		ShadowToast.reset();
		ask("  ");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
	}
}
