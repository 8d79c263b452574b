/*
 * Logs in again with the saved account. On success it fetches the server profile, copies changed
 * profile fields into the in-memory user, saves it, downloads the avatar into the avatar
 * directory, and asks HomeAty to upload push tags again. A "PSWWRONG" status instead tells
 * HomeHandler to log the user out. Any other status, a reply without the expected fields, or an
 * exception ends the sync with nothing changed after that point.
 */
package cn.renvarel.infoplatform.sysu.main.activity;

import android.util.Log;

import cn.renvarel.infoplatform.sysu.common.util.FileDownloader;
import cn.renvarel.infoplatform.sysu.common.util.HttpClient;
import cn.renvarel.infoplatform.sysu.management.config.PathConfig;
import cn.renvarel.infoplatform.sysu.management.activity.UserInfo;
import cn.renvarel.infoplatform.sysu.management.activity.UserInfoStore;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

final class UserInfoSyncThread extends Thread {

	final HomeAty home; // 主界面的实例，主要用于传递消息、获取实例

	UserInfoSyncThread(HomeAty home) {
		this.home = home;
	}

	public final void run() {
		// 用Application中保存的用户信息登录，成功后同步服务器端的用户信息

		UserInfo userInfo = MyApplication.getInstance().getUserInfo(); // 从自己的application中获取已经保存的用户信息
		String loginResponse = new HttpClient().post(new String[] { "userNo", "userPsw" }, new String[] { userInfo.userNo, userInfo.userPsw },
				"http://campusinfo.example/index.php/users_c/userLogin");
		// A null reply, or one without "status" after position 0, is ignored without notifying the
		// home screen.
		if (loginResponse != null && loginResponse.indexOf("status") > 0) {
			try {
				JSONObject loginJson = new JSONObject(loginResponse);
				String status = loginJson.getString("status"); //登录返回值

				if (status != null && "PSWWRONG".equals(status)) {
					home.handler.sendEmptyMessage(HomeHandler.HOME_USERINFO_UPDATE_FAILED);
					
				} else if (status != null && "SUCCESS".equals(status)) {
					String infoResponse = new HttpClient().post(new String[] { "userNo", "userPsw" }, new String[] { MyApplication.getInstance().getUserInfo().userNo, MyApplication.getInstance().getUserInfo().userPsw },
							"http://campusinfo.example/index.php/users_c/getUserInfor");
					// Both field names must appear after position 0 before the reply is parsed; a
					// reply missing either is ignored.
					if (infoResponse.indexOf("user_nickname") > 0 && infoResponse.indexOf("user_name") > 0){
						JSONObject infoJson = new JSONObject(infoResponse);
						// The login and info replies are combined with the saved account and
						// password into a server-side UserInfo. That object is compared with the
						// local user and copied from.
						UserInfo pcUserInfo = UserInfoStore.parseUserInfo(loginJson, infoJson, MyApplication.getInstance().getUserInfo().userNo, MyApplication.getInstance().getUserInfo().userPsw);
						UserInfo localUserInfo = MyApplication.getInstance().getUserInfo();

						/*读取本地用户信息与PC传过来的数据进行对比*/
						if (pcUserInfo.equals(localUserInfo) == false)// 覆盖myApplication实例中的数据
						{
							Log.i("devlog", home.TAG + "save userinfo");
							UserInfoStore store = new UserInfoStore(home);
							// localUserInfo is the same object MyApplication returns, so these
							// copies update the in-memory user directly. Account, password and
							// avatarPath are not copied.
							localUserInfo.avatarUrl = pcUserInfo.avatarUrl;
							localUserInfo.nickname = pcUserInfo.nickname;
							localUserInfo.signature = pcUserInfo.signature;
							localUserInfo.gender = pcUserInfo.gender;
							localUserInfo.telLong = pcUserInfo.telLong;
							localUserInfo.telShort = pcUserInfo.telShort;
							localUserInfo.qq = pcUserInfo.qq;
							localUserInfo.academy = pcUserInfo.academy;
							localUserInfo.major = pcUserInfo.major;
							localUserInfo.grade = pcUserInfo.grade;
							localUserInfo.userClass = pcUserInfo.userClass;
							localUserInfo.dormitory = pcUserInfo.dormitory;
							/*保存到本地*/
							store.saveUserInfo(localUserInfo);
							/*创建头像目录，并从url下载头像*/
							if (pcUserInfo.avatarUrl.indexOf("/") > 0) {
								File avatarDir = new File(PathConfig.AVATAR_DIR);
								if (!avatarDir.exists()) avatarDir.mkdirs();
								File avatarFile = new File(avatarDir + pcUserInfo.avatarUrl.substring(pcUserInfo.avatarUrl.lastIndexOf("/"), pcUserInfo.avatarUrl.length()));
								// The download runs only when the resolved target lies inside the
								// avatar directory, so a name containing ".." cannot place the
								// file elsewhere.
								if (isInsideDir(avatarDir, avatarFile)) {
									FileDownloader.download(pcUserInfo.avatarUrl, avatarFile);
									// avatarPath is set and the user is saved a second time only
									// after the download call returns.
									localUserInfo.avatarPath = avatarFile.toString();
									store.saveUserInfo(localUserInfo);
								}
							}
							home.handler.sendEmptyMessage(HomeHandler.HOME_UPLOAD_TAGS); // 通知主界面上传推送标签
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Both paths are resolved canonically, and a separator is appended to the base so that a
	 * sibling such as "avatar2" does not match a directory named "avatar". getCanonicalPath can
	 * throw IOException, which the caller's catch absorbs.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) base += File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
}
