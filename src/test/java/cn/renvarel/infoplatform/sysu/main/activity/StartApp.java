package cn.renvarel.infoplatform.sysu.main.activity;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.renvarel.infoplatform.sysu.management.activity.UserInfo;
import cn.renvarel.infoplatform.sysu.management.activity.UserInfoStore;
import stubs.StubServers;

/**
 * The start command (not a test; surefire runs it only by name, -Dtest=StartApp): starts the stub servers, then the
 * app as a phone does, MyApplication and then WelcomeAty, runs the main looper until the welcome screen hands
 * over, follows the screens it opens, then writes the showing screen (activity and visible texts) to
 * target/start/screen.txt and its picture to target/start/screen.png. With -Dstart.user=... -Dstart.password=...
 * that user is remembered from an earlier run, as the login's remember box leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@BeforeClass
	public static void startStubs() throws Exception {
		StubServers.start();
	}

	@Test
	public void start() throws Exception {
		MyApplication app = MyApplication.getInstance();
		String user = System.getProperty("start.user");
		if (user != null) {
			UserInfo remembered = new UserInfo();
			remembered.userNo = user;
			// Without -Dstart.password the remembered password is empty.
			remembered.userPsw = System.getProperty("start.password", "");
			new UserInfoStore(app).saveUserInfo(remembered);
			app.onCreate(); // the app starts again over what the earlier run saved
		}
		Activity showing = Robolectric.buildActivity(WelcomeAty.class).setup().get();
		// Pumps for 15 s from the start and for 3 s after each handover. The loop ends only when
		// such a window passes without another handover.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			Intent next = shadowOf(showing).getNextStartedActivity();
			// A started activity counts as a handover only when the showing screen is finishing. A
			// screen opened on top of one that stays is not followed.
			if (next != null && showing.isFinishing()) {
				showing = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
				end = System.currentTimeMillis() + 3000; // let the new screen's own work come back
			}
		}
		File dir = new File("target/start");
		dir.mkdirs();
		StringBuilder texts = new StringBuilder();
		collect(showing.getWindow().getDecorView(), texts);
		PrintWriter out = new PrintWriter(new File(dir, "screen.txt"), "UTF-8");
		out.println("showing: " + showing.getClass().getName());
		out.print(texts);
		out.close();
		View root = showing.getWindow().getDecorView();
		// A view that was never laid out has width or height 0, which createBitmap rejects, so
		// each side is at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream png = new FileOutputStream(new File(dir, "screen.png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		System.out.println("showing: " + showing.getClass().getName() + "\n" + texts);
	}

	private static void collect(View view, StringBuilder texts) {
		// Hidden views are skipped with their whole subtree; isShown also requires every ancestor
		// to be visible.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// An empty field is listed by its hint in parentheses. A view with neither text nor
			// hint adds nothing.
			if (text.length() == 0) {
				text = ((TextView) view).getHint() == null ? "" : "(" + ((TextView) view).getHint() + ")";
			}
			if (text.length() > 0) {
				// Newlines inside a text are flattened so each view takes one line of screen.txt.
				texts.append("  ").append(text.toString().replace("\n", " ")).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
