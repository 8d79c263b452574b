/*
 * Drives the login screen under Robolectric. open() builds it with a target activity name in the
 * intent. signIn() fills the user, password and remember-me controls, clicks the login button and
 * waits until the progress dialog closes. One test checks that a correct password starts the
 * target with the trimmed student number, finishes the screen, and stores the password in a form
 * that does not contain the plain text yet restores it on the next open. The other checks that a
 * wrong password shows an error toast, starts nothing and leaves that preferences file empty.
 */
package cn.renvarel.infoplatform.sysu.schtool.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.TeachStubs;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity.TeachManage;
import cn.renvarel.infoplatform.sysu.main.activity.Looping;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class DigitalSysuLoginTest {

	@BeforeClass
	public static void startStubs() throws Exception {
		// @BeforeClass runs this once, before either test, so both tests share whatever it starts.
		StubServers.start();
	}

	private static DigitalSysuLogin open() {
		// The target extra names the activity to open after a successful login; both tests use
		// TeachManage.
		Intent intent = new Intent().putExtra("target", TeachManage.class.getName());
		return Robolectric.buildActivity(DigitalSysuLogin.class, intent).setup().get();
	}

	private static void signIn(DigitalSysuLogin login, String user, String password, boolean remember) throws Exception {
		((EditText) login.findViewById(R.id.teachmanage_login_editText_username)).setText(user);
		((EditText) login.findViewById(R.id.teachmanage_login_editText_password)).setText(password);
		((CheckBox) login.findViewById(R.id.teachmanage_login_checkbox_savepassword)).setChecked(remember);
		login.findViewById(R.id.teachmanage_login_button).performClick();
		// Waits through Looping.until for the progress dialog shown by the click to go away, so
		// the assertions that follow see the login result.
		Looping.until(() -> !login.progressDialog.isShowing());
	}

	@Test
	public void rightPasswordOpensTheTargetAndIsRemembered() throws Exception {
		DigitalSysuLogin login = open();
		// Spaces around the number are typed on purpose: the stu_no extra checked below is
		// 13331001, so the screen trims the input.
		signIn(login, " 13331001 ", "pass1001", true);

		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(TeachManage.class.getName(), next.getComponent().getClassName());
		assertEquals("13331001", next.getStringExtra("stu_no"));
		assertTrue(login.isFinishing());
		String stored = login.getSharedPreferences("K3GCpf4TG4D", 0).getString("O6crqv0f", "");
		// The stored value must be non-empty and must not hold the plain password, yet the
		// reopened screen below reads it back as pass1001.
		assertTrue(stored.length() > 0 && !stored.contains("pass1001"));

		// A second open with no further setup must prefill both fields from what the first login
		// saved.
		DigitalSysuLogin again = open();
		assertEquals("13331001", ((EditText) again.findViewById(R.id.teachmanage_login_editText_username)).getText().toString());
		assertEquals("pass1001", ((EditText) again.findViewById(R.id.teachmanage_login_editText_password)).getText().toString());
	}

	@Test
	public void wrongPasswordStaysWithAMessageAndForgetsTheSavedOne() throws Exception {
		DigitalSysuLogin login = open();
		signIn(login, "13331001", "wrong", false);

		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
		// An empty map means nothing at all was written to that preferences file for the failed
		// attempt.
		assertEquals(0, login.getSharedPreferences("K3GCpf4TG4D", 0).getAll().size());
	}
}
