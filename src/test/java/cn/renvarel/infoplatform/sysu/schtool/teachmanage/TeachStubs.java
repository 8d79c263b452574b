package cn.renvarel.infoplatform.sysu.schtool.teachmanage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.Robolectric;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.main.activity.HomeAty;
import cn.renvarel.infoplatform.sysu.main.activity.Looping;
import cn.renvarel.infoplatform.sysu.schtool.common.DigitalSysuLogin;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity.TeachManage;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable.JwxtClient;

/** What the teaching-system tests share: a session with the stub teaching system and the taps that open its screens. */
public final class TeachStubs {

	/**
	 * Only static helpers; never instantiated.
	 */
	private TeachStubs() {
	}

	/** The app freshly started on its home screen, the school tools: nobody signed in to the teaching system. */
	public static HomeAty home() {
		JwxtClient.isLoggedIn = false; // a static: an earlier test in this sandbox may have left it set
		return Robolectric.setupActivity(HomeAty.class);
	}

	/** Taps the view of the screen and opens the screen it starts, which must be the one given. */
	public static <T extends Activity> T tap(Activity screen, int viewId, Class<T> next) {
		screen.findViewById(viewId).performClick();
		// Null when the click started nothing, which then fails on the next line.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(next.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(next, intent).setup().get();
	}

	/** The teaching-system tile of the home screen, signing in on the login screen, and the menu it then opens. */
	public static TeachManage signIn(HomeAty home, String stuNo, String password) throws InterruptedException {
		DigitalSysuLogin login = tap(home, R.id.llyt_schtool_main_teachmanage, DigitalSysuLogin.class);
		((EditText) login.findViewById(R.id.teachmanage_login_editText_username)).setText(stuNo);
		((EditText) login.findViewById(R.id.teachmanage_login_editText_password)).setText(password);
		login.findViewById(R.id.teachmanage_login_button).performClick();
		// The login screen finishes once sign-in is done, and the menu is the screen it started.
		Looping.until(login::isFinishing);
		return Robolectric.buildActivity(TeachManage.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	/** Opens a new session and logs the student in, as LoginThread does; true on success. */
	public static boolean login(String stuNo, String password) {
		// Static fields: later calls in the same test see these credentials.
		JwxtClient.username = stuNo;
		JwxtClient.password = password;
		// Without a session the login call is skipped. Comparing from the literal also makes a
		// null reply count as false.
		return JwxtClient.hasSession() && "SUCCESS".equals(JwxtClient.login());
	}
}
