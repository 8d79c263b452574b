/*
 * Robolectric tests of the management ("Me") tab fragment inside HomeAty against the stub servers.
 * They cover the notice badge, the links to other screens, the update check with both outcomes,
 * logout, the share chooser and teaching-system certification. Each test goes through me(), which
 * signs a user in and waits until the content container holds a UserManageFragment. The tests then
 * drive the fragment's fields, views and dialogs directly.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.main.activity.HomeAty;
import cn.renvarel.infoplatform.sysu.main.activity.Looping;
import cn.renvarel.infoplatform.sysu.main.activity.MyApplication;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class UserManageFragmentTest {

	@BeforeClass
	public static void startStubs() throws Exception {
		StubServers.start();
	}

	/** The home screen of a signed-in user, on its "Me" tab. */
	private static UserManageFragment me(String userNo, String userPsw) throws Exception {
		UserInfo user = new UserInfo();
		user.userNo = userNo;
		user.userPsw = userPsw;
		user.nickname = "阿丽";
		MyApplication.getInstance().setUserInfo(user);
		MyApplication.getInstance().loggedIn = true;
		HomeAty home = Robolectric.setupActivity(HomeAty.class);
		home.findViewById(R.id.rdobtn_managerment).performClick();
		// The fragment is swapped in after the click, so the test waits until the content
		// container holds it.
		Looping.until(() -> home.getSupportFragmentManager().findFragmentById(R.id.flyt_home_content) instanceof UserManageFragment);
		return (UserManageFragment) home.getSupportFragmentManager().findFragmentById(R.id.flyt_home_content);
	}

	/**
	 * Consumes the next started intent, so each call sees the screen opened by the click just
	 * before it. It throws NullPointerException if no screen was started.
	 */
	private static String started(UserManageFragment me) {
		return shadowOf(me.getActivity()).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void noticeBadgeFollowsTheFlagAndTheLinksOpenTheirScreens() throws Exception {
		// The flag is written before the home screen is built, so the fragment finds it set when
		// it first shows.
		MyApplication.getInstance().getSharedPreferences("general_manage_shpf", 0).edit().putString("notice_update", "true").commit();
		UserManageFragment me = me("li@mail2.sysu.edu.cn", "li2013");
		assertEquals("阿丽", ((TextView) me.getView().findViewById(R.id.tv_usernickname)).getText().toString());
		assertEquals(View.VISIBLE, me.noticeBadge.getVisibility());
		me.noticeButton.performClick();
		assertEquals(NoticeManageAty.class.getName(), started(me));
		// Opening the notices writes "false" at once, but the badge hides only after onResume
		// reads the flag again.
		assertEquals("false", me.preferences.getString("notice_update", ""));
		me.onResume();
		assertEquals(View.GONE, me.noticeBadge.getVisibility());

		// Parallel arrays: each link is clicked in turn and must start the screen at the same
		// index.
		View[] links = { me.joinUsButton, me.suggestionButton, me.aboutButton, me.avatarImage, me.userInfoLayout };
		Class<?>[] screens = { JoinUsAty.class, SuggestionAty.class, AboutAty.class, UserHeadImgDetail.class, UserManagementAty.class };
		for (int i = 0; i < links.length; i++) {
			links[i].performClick();
			assertEquals(screens[i].getName(), started(me));
		}
	}

	@Test
	public void updateCheckBothWays() throws Exception {
		UserManageFragment me = me("li@mail2.sysu.edu.cn", "li2013");
		me.checkUpdateButton.performClick(); // the server's newest version is 2, the app is 1
		Looping.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("最新版本：1.1，是否下载更新？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Raising this package's version code to 2 makes the same server answer mean that no
		// update is needed.
		shadowOf(me.getActivity().getPackageManager()).getInternalMutablePackageInfo(me.getActivity().getPackageName()).versionCode = 2;
		ShadowToast.reset();
		me.checkUpdateButton.performClick();
		Looping.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("恭喜您，已经是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutClearsTheUserAndReturnsToLogin() throws Exception {
		UserManageFragment me = me("li@mail2.sysu.edu.cn", "li2013");
		// A stored user and a value in a second preference file are set up first, so the test can
		// see that logout clears both.
		new UserInfoStore(me.getActivity()).saveUserInfo(MyApplication.getInstance().getUserInfo());
		me.getActivity().getSharedPreferences("qph3obVjUi2bbrxv", Context.MODE_PRIVATE).edit().putString("O5mbb6rh", "jw").commit();
		me.logoutButton.performClick();
		assertEquals(UserLoginAty.class.getName(), started(me));
		assertTrue(me.getActivity().isFinishing());
		assertFalse(MyApplication.getInstance().loggedIn);
		assertEquals("", MyApplication.getInstance().getUserInfo().userNo);
		assertEquals("", new UserInfoStore(me.getActivity()).loadUserInfo().userNo);
		// An empty string is expected, not the null default, so logout overwrites that entry
		// rather than removing it.
		assertEquals("", me.getActivity().getSharedPreferences("qph3obVjUi2bbrxv", Context.MODE_PRIVATE).getString("O5mbb6rh", null));
	}

	@Test
	public void shareShowsTheChooserAndATargetAnswers() throws Exception {
		UserManageFragment me = me("li@mail2.sysu.edu.cn", "li2013");
		me.shareButton.performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// The chooser lists 5 targets. Choosing the first one here ends in an error toast, which
		// arrives later and is polled.
		assertEquals(5, chooser.getListView().getAdapter().getCount());
		shadowOf(chooser).clickOnItem(0);
		Looping.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("错误未安装QQ客户端", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void certificationChecksTheTeachingSystemPasswordAndMarksTheUser() throws Exception {
		UserManageFragment me = me("wang@mail2.sysu.edu.cn", "wang2014");
		// Parallel arrays: a wrong and then a right password, each with its expected toast. The
		// order matters, because after success the user is marked and further clicks refuse the
		// form.
		String[][] attempts = { { "13331001", "wrong" }, { "13331001", "pass1001" } };
		String[] answers = { "用户名或密码错误", "认证成功" };
		for (int i = 0; i < attempts.length; i++) {
			me.certifyButton.performClick();
			AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
			// The inputs are the fragment's own fields inside the dialog, so they are filled after
			// the dialog opens.
			me.userNoInput.setText(attempts[i][0]);
			me.pwdInput.setText(attempts[i][1]);
			ShadowToast.reset();
			form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Looping.until(() -> ShadowToast.getLatestToast() != null);
			assertEquals(answers[i], ShadowToast.getTextOfLatestToast());
			assertFalse(me.loadingDialog.isShowing());
		}
		// After success, the stored user carries certificated set to "1".
		assertEquals("1", new UserInfoStore(me.getActivity()).loadUserInfo().certificated);
		me.certifyButton.performClick();
		// Once certified, the button toasts at once instead of opening the form.
		assertEquals("亲,您已经是认证用户了", ShadowToast.getTextOfLatestToast());
	}
}
