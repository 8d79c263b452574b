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
		String str2;
		HttpClient httpClient = new HttpClient();
		str2 = httpClient.post(new String[] { "userNo", "userPsw" },
				new String[] { activity.userNo, activity.userPsw },
				"http://campus.example/index.php/users_c/userLogin");
		if (str2.indexOf("status") <= 0 || str2.indexOf("status") >= 5) {
			activity.handler.sendEmptyMessage(999);
			return;
		}
		try {
			JSONObject localJSONObject1 = new JSONObject(str2);
			String status = localJSONObject1.getString("status");
			if ("SUCCESS".equals(status)) {
				str2 = httpClient.post(new String[] { "userNo", "userPsw" },
						new String[] { activity.userNo,
								activity.userPsw },
						"http://campus.example/index.php/users_c/getUserInfor");
				if (str2.indexOf("user_nickname") <= 0
						|| str2.indexOf("user_name") <= 0) {
					activity.handler.sendEmptyMessage(999);
					return;
				}
				JSONObject localJSONObject2 = new JSONObject(str2);
				UserInfo userInfo = activity.parseUserInfo(
						localJSONObject1, localJSONObject2);
				activity.application.setUserInfo(userInfo);
				activity.application.loggedIn = true;
				if (activity.checkBox.isChecked()) {
					UserInfoStore localUserInfoStore2 = new UserInfoStore(activity);
					String str4 = userInfo.avatarPath;
					Log.i("login", activity.TAG + "head url" + userInfo.avatarUrl);
					if (str4.equals("")
							&& userInfo.avatarUrl.indexOf("/") > 0) {
						File localFile1 = new File(PathConfig.AVATAR_DIR);
						if (!localFile1.exists()) {
							localFile1.mkdirs();
						}
						File localFile2 = new File(localFile1
								+ userInfo.avatarUrl
										.substring(
												userInfo.avatarUrl.lastIndexOf("/"),
												userInfo.avatarUrl.length()));
						new FileDownloader();
						FileDownloader.download(userInfo.avatarUrl, localFile2);
						userInfo.avatarPath = localFile2.toString();
					}
					localUserInfoStore2.saveUserInfo(userInfo);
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
		catch (Exception localException) {
			localException.printStackTrace();
			activity.handler.sendEmptyMessage(999);
		}
	}
}
