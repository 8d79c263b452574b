/*
 * Robolectric tests of the home screen against the stub servers. Each test signs a user in
 * directly through MyApplication, opens HomeAty, and polls with Looping.until for work the screen
 * finishes later. The tests cover tab switching and the double back press that exits, the user
 * info sync that refreshes nickname, signature and avatar on the management tab, and the return to
 * login when the stub does not accept the stored password.
 */
package cn.renvarel.infoplatform.sysu.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.management.activity.UserHeadImgDetail;
import cn.renvarel.infoplatform.sysu.management.activity.UserInfo;
import cn.renvarel.infoplatform.sysu.management.activity.UserLoginAty;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class HomeAtyTest {

	@BeforeClass
	public static void startStubs() throws Exception {
		StubServers.start();
	}

	/**
	 * The user and the logged-in flag must be set before setupActivity, because the activity is
	 * created, started and resumed inside that call.
	 */
	static HomeAty home(String userNo, String userPsw, String nickname) {
		UserInfo user = new UserInfo();
		user.userNo = userNo;
		user.userPsw = userPsw;
		user.nickname = nickname;
		MyApplication.getInstance().setUserInfo(user);
		MyApplication.getInstance().loggedIn = true;
		return Robolectric.setupActivity(HomeAty.class);
	}

	/**
	 * The removal warning is suppressed because System.setSecurityManager is deprecated for
	 * removal in newer JDKs.
	 */
	@Test
	@SuppressWarnings("removal")
	public void tabsSwitchAndBackTwiceLeaves() throws Exception {
		HomeAty home = home("li@mail2.sysu.edu.cn", "li2013", "阿丽");
		assertTrue(home.findViewById(R.id.llyt_schtool_main_bus).isShown()); // the school tools show at start
		home.findViewById(R.id.rdobtn_managerment).performClick();
		// The management tab is filled in after the click, so the button may still be null at
		// first. The test waits until the button exists and shows.
		Looping.until(() -> home.findViewById(R.id.btn_manage_logout) != null && home.findViewById(R.id.btn_manage_logout).isShown());
		assertFalse(home.findViewById(R.id.llyt_schtool_main_bus).isShown());
		home.findViewById(R.id.rdobtn_schtool).performClick();
		Looping.until(() -> home.findViewById(R.id.llyt_schtool_main_bus).isShown());
		assertFalse(home.findViewById(R.id.btn_manage_logout).isShown());

		// The first back press is consumed (it returns true) and only raises the hint toast.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// The second press calls System.exit, which would end the test JVM. This manager allows
		// every other permission but turns exit into a SecurityException that carries the status.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			fail("the second back within two seconds leaves the app");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally so that later tests do not run under the throwing manager.
			System.setSecurityManager(before);
		}
	}

	/**
	 * Native graphics mode gives decoded bitmaps real pixels, so pixel() can compare colours.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void userInfoSyncChangesWhatMeShowsWithTheAvatar() throws Exception {
		HomeAty home = home("zhang@mail2.sysu.edu.cn", "zhang123", "旧昵称");
		// Waits for the sync to set a non-empty avatar path, so the management tab is built after
		// the synced data is in place.
		Looping.until(() -> !"".equals(MyApplication.getInstance().getUserInfo().avatarPath));
		home.findViewById(R.id.rdobtn_managerment).performClick();
		Looping.until(() -> home.findViewById(R.id.tv_usernickname) != null);
		assertEquals("小张", ((TextView) home.findViewById(R.id.tv_usernickname)).getText().toString());
		assertEquals("好好学习", ((TextView) home.findViewById(R.id.tv_usersignature)).getText().toString());
		assertEquals(AVATAR, pixel(home.findViewById(R.id.iv_userhead)));

		home.findViewById(R.id.iv_userhead).performClick();
		// The click only records the intent. The detail activity is built from that intent by hand
		// to check that it shows the same image.
		Activity detail = Robolectric.buildActivity(UserHeadImgDetail.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals(AVATAR, pixel(detail.findViewById(R.id.iv_head_img_detail)));
	}

	private static final int AVATAR = 0xff339966; // the colour of stubs/data/start/avatars/zhang.png

	/**
	 * Reads the top-left pixel. This throws ClassCastException if the image's drawable is not a
	 * BitmapDrawable.
	 */
	private static int pixel(View image) {
		return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void passwordChangedElsewhereLogsOut() throws Exception {
		HomeAty home = home("li@mail2.sysu.edu.cn", "old-password", "阿丽");
		// With a password the stub does not accept, the home screen starts the login screen. The
		// test waits for that intent, then checks that the session is cleared.
		Looping.until(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(UserLoginAty.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertFalse(MyApplication.getInstance().loggedIn);
		assertEquals("", MyApplication.getInstance().getUserInfo().userNo);
	}
}
