/*
 * Runs on the main thread and acts on messages from HomeAty's workers: update-check results from
 * UpdateChecker, a rejected password from the user-info sync that logs the user out, and a request
 * to upload push tags again. Codes it does not list fall through without action.
 */
package cn.renvarel.infoplatform.sysu.main.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.renvarel.infoplatform.sysu.main.custom.UpdateChecker;
import cn.renvarel.infoplatform.sysu.management.activity.UserInfo;
import cn.renvarel.infoplatform.sysu.management.activity.UserInfoStore;
import cn.renvarel.infoplatform.sysu.management.activity.UserLoginAty;

final class HomeHandler extends Handler {

	final HomeAty home;

	HomeHandler(HomeAty home) {
		this.home = home;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// 检查最新版本
		case UpdateChecker.UPDATE_AVAILABLE: // 有更新
			if (home.updateChecker != null) {
				home.updateChecker.showUpdateDialog();
			}
			break;

		case UpdateChecker.UP_TO_DATE: // 已是最新版本
			Toast.makeText(home, "恭喜您，已经是最新版本", Toast.LENGTH_SHORT).show();
			break;

		case HOME_USERINFO_UPDATE_FAILED:
			// Stored user info is cleared and the in-memory user and login flag are reset before
			// the login screen starts, so the cleared state is already in place when it opens.
			new UserInfoStore(home).clearUserInfo();
			MyApplication.getInstance().setUserInfo(new UserInfo());
			MyApplication.getInstance().loggedIn = false;
			home.startActivity(new Intent(home, UserLoginAty.class));
			home.finish();
			break;

		case HOME_UPLOAD_TAGS:
			home.uploadPushTags();
			break;
		}
	}
	static final int HOME_USERINFO_UPDATE_FAILED = 104;
	static final int HOME_UPLOAD_TAGS = 106;


}
