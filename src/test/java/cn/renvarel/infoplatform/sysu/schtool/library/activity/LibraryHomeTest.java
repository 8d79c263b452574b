/*
 * Covers the library home screen: a search gated on an availability check, a popup menu leading to
 * the library login and the local favourites, and an automatic login on resume from saved
 * credentials. CryptoUtil is used both to write preference values the screen will read and to read
 * back what the screen wrote. Each test waits through Looping.until on a field or preference that
 * the screen sets from its background work.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.common.util.CryptoUtil;
import cn.renvarel.infoplatform.sysu.schtool.library.api.LibraryApi;
import cn.renvarel.infoplatform.sysu.main.activity.Looping;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class LibraryHomeTest {

	@BeforeClass
	public static void stubs() throws Exception {
		StubServers.start();
	}

	@Test
	public void availabilityCheckMarksDataLoadedThenSearchOpensResults() throws Exception {
		ActivityController<LibraryHome> controller = Robolectric.buildActivity(LibraryHome.class).setup();
		final LibraryHome home = controller.get();
		// dataLoaded turns true once the check run at start-up has finished, and the search clicks
		// below happen only after that.
		Looping.until(() -> home.dataLoaded);

		home.findViewById(R.id.library_search_btn).performClick();
		// An empty box shows a prompt and starts nothing.
		assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		((EditText) home.findViewById(R.id.library_search_et)).setText("  数据 ");
		home.findViewById(R.id.library_search_btn).performClick();
		Intent search = shadowOf(home).getNextStartedActivity();
		assertEquals(LibrarySearch.class.getName(), search.getComponent().getClassName());
		// The keyword extra is the input with its surrounding spaces trimmed, so "  数据 " arrives
		// as 数据.
		assertEquals("数据", search.getStringExtra("keyword"));

		// 离开时清除登陆标记
		controller.pause().stop().destroy();
		String marker = home.getSharedPreferences("qph3obVjUi2bbrxv", 0).getString("xmwl2cS", "");
		// The marker is stored encrypted, so it is decrypted before the comparison.
		assertEquals("nologin", new CryptoUtil().decrypt(marker));
	}

	@Test
	public void popupOpensLibraryLoginAndFavourites() {
		LibraryHome home = Robolectric.buildActivity(LibraryHome.class).setup().get();
		home.findViewById(R.id.library_home_title_right_favorite_layout).performClick();
		// The popup is not part of the activity's views, so it is fetched from the application
		// shadow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());

		popup.getContentView().findViewById(R.id.btn_library_myself_login).performClick();
		// Choosing an item closes the popup before the next screen starts.
		assertFalse(popup.isShowing());
		assertEquals(LibraryLoginAty.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Reopens the popup to reach the favourites item through the same popup reference.
		home.findViewById(R.id.library_home_title_right_favorite_layout).performClick();
		popup.getContentView().findViewById(R.id.btn_library_myself_favority).performClick();
		assertEquals(LibrarylocalFavorite.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void autoLoginOnResumeReadsAsFailed() throws Exception {
		final CryptoUtil cipher = new CryptoUtil();
		final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("qph3obVjUi2bbrxv", 0);
		// Three encrypted values are written before the activity exists, so its start-up code
		// finds them.
		prefs.edit().putString("2nObqhsDXFE", cipher.encrypt("20231234")).putString("O5mbb6rh", cipher.encrypt("lib123"))
				.putString("hds8qYMCn", cipher.encrypt("true")).commit();
		// Only create() runs here, so the resume that leads to the login is held back until the
		// cookie store has been cleared.
		ActivityController<LibraryHome> controller = Robolectric.buildActivity(LibraryHome.class).create();
		final LibraryHome home = controller.get();
		Looping.until(() -> home.dataLoaded);
		// 没有会话cookie时，回到页面即自动登录
		LibraryApi.cookieStore.clear();
		controller.start().resume();
		// 登录结果写在隐去的键名下；登录失败的判断总是成立
		Looping.until(() -> prefs.contains(""));
		assertEquals("noLogin", cipher.decrypt(prefs.getString("", "")));
	}
}
