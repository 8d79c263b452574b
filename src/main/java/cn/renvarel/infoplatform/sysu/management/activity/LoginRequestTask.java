/*
 * Logs in off the handler's thread with two requests: the login call returns a status, and on
 * SUCCESS a second call fetches profile details. Both JSON replies are merged into a UserInfo,
 * which is set on the application. If the checkbox is checked, the avatar is downloaded when no
 * local path exists yet, and the user is stored through UserInfoStore. Each path ends by sending
 * one handler code to LoginHandler.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

import android.util.Log;

import java.io.File;

import org.json.JSONObject;

import cn.renvarel.infoplatform.sysu.common.util.FileDownloader;
import cn.renvarel.infoplatform.sysu.common.util.HttpClient;
import cn.renvarel.infoplatform.sysu.management.config.PathConfig;

final class LoginRequestTask implements Runnable {
	final UserLoginAty activity;

	LoginRequestTask(UserLoginAty activity) {
		this.activity = activity;
	}

	public final void run() {
		String response;
		HttpClient httpClient = new HttpClient();
		response = httpClient.post(new String[] { "userNo", "userPsw" },
				new String[] { activity.userNo, activity.userPsw },
				"http://campus.example/index.php/users_c/userLogin");
		// The reply is accepted only if its first "status" is at index 1 to 4; {"status":...} has
		// it at 2. Anything else counts as a network failure.
		if (response.indexOf("status") <= 0 || response.indexOf("status") >= 5) {
			activity.handler.sendEmptyMessage(999);
			return;
		}
		try {
			JSONObject loginJson = new JSONObject(response);
			String status = loginJson.getString("status");
			if ("SUCCESS".equals(status)) {
				response = httpClient.post(new String[] { "userNo", "userPsw" },
						new String[] { activity.userNo,
								activity.userPsw },
						"http://campus.example/index.php/users_c/getUserInfor");
				if (response.indexOf("user_nickname") <= 0
						|| response.indexOf("user_name") <= 0) {
					activity.handler.sendEmptyMessage(999);
					return;
				}
				JSONObject infoJson = new JSONObject(response);
				UserInfo userInfo = activity.parseUserInfo(
						loginJson, infoJson);
				activity.application.setUserInfo(userInfo);
				activity.application.loggedIn = true;
				if (activity.checkBox.isChecked()) {
					Log.i("login", activity.TAG + "head url" + userInfo.avatarUrl);
					// The slash must sit past index 0, so lastIndexOf below finds a real slash and
					// the substring starts there.
					if (userInfo.avatarPath.equals("")
							&& userInfo.avatarUrl.indexOf("/") > 0) {
						File avatarDir = new File(PathConfig.AVATAR_DIR);
						if (!avatarDir.exists()) {
							avatarDir.mkdirs();
						}
						File avatarFile = new File(avatarDir
								+ userInfo.avatarUrl
										.substring(
												userInfo.avatarUrl.lastIndexOf("/"),
												userInfo.avatarUrl.length()));
						FileDownloader.download(userInfo.avatarUrl, avatarFile);
						userInfo.avatarPath = avatarFile.toString();
					}
					new UserInfoStore(activity).saveUserInfo(userInfo);
				}
				activity.handler.sendEmptyMessage(101);
				return;
			}
			if ("PSWWRONG".equals(status)) {
				activity.handler.sendEmptyMessage(104);
			} else if ("NOTEXIST".equals(status)) {
				activity.handler.sendEmptyMessage(105);
			} else {
				activity.handler.sendEmptyMessage(999);
			}
		}
		catch (Exception e) {
			// JSON errors from either reply end up here and report 999.
			e.printStackTrace();
			activity.handler.sendEmptyMessage(999);
		}
	}
}
