package cn.renvarel.infoplatform.sysu.management.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;

import cn.renvarel.infoplatform.sysu.main.activity.Looping;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

	@Test
	public void chooserOffersFiveTargetsAndEachAnswersThatItsClientIsMissing() throws Exception {
		Activity host = Robolectric.setupActivity(Activity.class);
		ShareHelper helper = new ShareHelper(host, host.getIntent(), host, null);
		String[] expected = { "错误未安装QQ客户端", "错误未安装QQ客户端", "亲,请先安装微博客户端", "亲,请先安装微信客户端", "亲,请先安装微信客户端" };
		for (int i = 0; i < expected.length; i++) {
			helper.showShareDialog("标题", "描述", "http://campus.example/index.php/download_c/countDownload",
					"http://campus.example/download/sysuc_download.html", "文字");
			AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(5, chooser.getListView().getAdapter().getCount());
			ShadowToast.reset();
			shadowOf(chooser).clickOnItem(i);
			Looping.until(() -> ShadowToast.getLatestToast() != null);
			assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
		}
	}
}
