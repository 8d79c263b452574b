/*
 * Robolectric tests of the login screen against the stub servers. A remembered good login opens
 * HomeAty, fills the session and saves the user with a local avatar file. Wrong credentials,
 * unknown users and empty fields stay on the form. An unreachable server shows the network toast.
 * A session that is already logged in goes straight to home.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.main.activity.HomeAty;
import cn.renvarel.infoplatform.sysu.main.activity.Looping;
import cn.renvarel.infoplatform.sysu.main.activity.MyApplication;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class UserLoginAtyTest {

	@BeforeClass
	public static void startStubs() throws Exception {
		StubServers.start();
	}

	/**
	 * Fills both fields, sets the remember box and clicks submit. It returns right after the
	 * click, so answers from the request have to be polled.
	 */
	private UserLoginAty login(String userNo, String userPsw, boolean remember) {
		UserLoginAty aty = Robolectric.setupActivity(UserLoginAty.class);
		((EditText) aty.findViewById(R.id.et_login_userno)).setText(userNo);
		((EditText) aty.findViewById(R.id.et_login_userpsw)).setText(userPsw);
		((CheckBox) aty.findViewById(R.id.cb_login_remember)).setChecked(remember);
		aty.findViewById(R.id.btn_login_commit).performClick();
		return aty;
	}

	@Test
	public void goodLoginRemembered_opensHomeAndSavesTheUserWithTheAvatar() throws Exception {
		UserLoginAty aty = login("zhang@mail2.sysu.edu.cn", "zhang123", true);
		Looping.until(() -> shadowOf(aty).peekNextStartedActivity() != null);
		assertEquals(HomeAty.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
		assertTrue(aty.isFinishing());
		assertTrue(MyApplication.getInstance().loggedIn);
		assertEquals("小张", MyApplication.getInstance().getUserInfo().nickname);
		UserInfo saved = new UserInfoStore(aty).loadUserInfo();
		assertEquals("zhang@mail2.sysu.edu.cn", saved.userNo);
		assertEquals("资讯管理学院", saved.academy);
		// The saved avatar path must name an existing file, which shows the image was stored
		// locally during login.
		assertTrue(new File(saved.avatarPath).isFile());
	}

	@Test
	public void wrongPasswordNoSuchUserAndEmptyFieldStayOnTheForm() throws Exception {
		// Each row holds account, password and expected toast. Toasts are reset per row so the
		// wait sees that row's answer.
		String[][] cases = { { "zhang@mail2.sysu.edu.cn", "wrong", "密码错误" }, { "nobody@mail2.sysu.edu.cn", "x", "用户不存在" } };
		for (String[] c : cases) {
			ShadowToast.reset();
			UserLoginAty aty = login(c[0], c[1], true);
			Looping.until(() -> ShadowToast.getLatestToast() != null);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			assertFalse(aty.progressDialog.isShowing());
			// No screen may have been started for a rejected login.
			assertNull(shadowOf(aty).getNextStartedActivity());
		}
		// An empty password is refused before any request, so the toast is checked without
		// waiting, and nothing is logged in or saved.
		UserLoginAty aty = login("zhang@mail2.sysu.edu.cn", "", true);
		assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(aty.progressDialog.isShowing());
		assertFalse(MyApplication.getInstance().loggedIn);
		assertEquals("", new UserInfoStore(aty).loadUserInfo().userNo);
	}

	@Test
	public void unreachableServerShowsTheNetworkMessageAndClosesTheDialog() throws Exception {
		// Binds a free loopback port and closes it at once, leaving a port where connections are
		// refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close(); // every request goes through a proxy on this port, where nothing listens now: the server is unreachable
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			UserLoginAty aty = login("zhang@mail2.sysu.edu.cn", "zhang123", true);
			// The progress dialog shows as soon as the click is handled, before the request fails.
			assertTrue(aty.progressDialog.isShowing());
			Looping.until(() -> ShadowToast.getLatestToast() != null);
			assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
			assertFalse(aty.progressDialog.isShowing());
		} finally {
			// Cleared in finally, because later tests in the same JVM would otherwise miss the
			// stubs too.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void rememberedUserGoesStraightHomeAndTheLinkOpensFindPassword() {
		UserLoginAty form = Robolectric.setupActivity(UserLoginAty.class);
		// The link starts the find-password screen at once, so it is checked without polling.
		form.findViewById(R.id.tv_login_findpwd).performClick();
		assertEquals(UserFindPwdAty.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

		// With the session flag set, onCreate alone starts HomeAty and finishes the login screen.
		MyApplication.getInstance().loggedIn = true;
		UserLoginAty aty = Robolectric.buildActivity(UserLoginAty.class, new Intent()).create().get();
		assertEquals(HomeAty.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
		assertTrue(aty.isFinishing());
	}
}
