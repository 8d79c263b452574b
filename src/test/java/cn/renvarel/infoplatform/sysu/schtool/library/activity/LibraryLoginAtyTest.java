/*
 * Tests the library login screen. Saved number, password and checkbox states are restored from
 * encrypted preferences. Ticking auto-login forces save-password on and locks it. The submit path
 * checks for empty fields before it shows the loading dialog and runs the login. Preferences are
 * written through the application context before the activity is built, so its creation reads
 * them.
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
import org.robolectric.shadows.ShadowToast;

import android.content.SharedPreferences;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.common.util.CryptoUtil;
import cn.renvarel.infoplatform.sysu.main.activity.Looping;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class LibraryLoginAtyTest {

	@BeforeClass
	public static void stubs() throws Exception {
		StubServers.start();
	}

	@Test
	public void savedBoxesAreRestoredAndAutoLoginLocksSavePassword() {
		CryptoUtil cipher = new CryptoUtil();
		RuntimeEnvironment.getApplication().getSharedPreferences("qph3obVjUi2bbrxv", 0).edit()
				.putString("2nObqhsDXFE", cipher.encrypt("20231234")).putString("O5mbb6rh", cipher.encrypt("lib123"))
				.putString("hhjxiHcMTc", cipher.encrypt("true")).putString("hds8qYMCn", cipher.encrypt("false")).commit();
		// setup() runs create, start and resume, so the fields are already filled when it returns.
		LibraryLoginAty page = Robolectric.buildActivity(LibraryLoginAty.class).setup().get();
		assertEquals("20231234", page.userNoInput.getText().toString());
		assertEquals("lib123", page.passwordInput.getText().toString());
		assertTrue(page.savePasswordBox.isChecked());
		assertFalse(page.autoLoginBox.isChecked());

		page.savePasswordBox.setChecked(false);
		page.autoLoginBox.setChecked(true);
		// Auto-login ticks save-password back on, even though it was just cleared, and makes it
		// unclickable.
		assertTrue(page.savePasswordBox.isChecked());
		assertFalse(page.savePasswordBox.isClickable());
		page.autoLoginBox.setChecked(false);
		// Clearing auto-login makes save-password clickable again.
		assertTrue(page.savePasswordBox.isClickable());
	}

	@Test
	public void loginChecksInputThenReadsAsFailedAgainstTheStub() throws Exception {
		final LibraryLoginAty page = Robolectric.buildActivity(LibraryLoginAty.class).setup().get();
		page.findViewById(R.id.btn_library_login_commit).performClick();
		// The number is checked first, and the password check is reached only once a number is
		// entered.
		assertEquals("学号不能为空", ShadowToast.getTextOfLatestToast());
		page.userNoInput.setText("20231234");
		page.findViewById(R.id.btn_library_login_commit).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

		// Spaces around the password are typed to check trimming, since the password field read
		// below is lib123.
		page.passwordInput.setText(" lib123 ");
		page.findViewById(R.id.btn_library_login_commit).performClick();
		// The dialog is showing right after the click, so the result arrives later and the test
		// waits for the dialog to close.
		assertTrue(page.loadingDialog.isShowing());
		Looping.until(() -> !page.loadingDialog.isShowing());

		// 登录失败的判断用隐去的文字，总是成立：不保存账号，不打开"我的图书馆"
		assertEquals("lib123", page.password);
		assertFalse(page.isFinishing());
		assertNull(shadowOf(page).getNextStartedActivity());
		SharedPreferences prefs = page.getSharedPreferences("qph3obVjUi2bbrxv", 0);
		assertEquals("", prefs.getString("2nObqhsDXFE", ""));
	}
}
