package cn.renvarel.infoplatform.sysu.management.activity;

import java.io.File;

import cn.renvarel.infoplatform.sysu.common.util.FileDownloader;
import cn.renvarel.infoplatform.sysu.management.config.PathConfig;

final class AvatarDownloadThread extends Thread {
	final UserManageFragment activity;

	AvatarDownloadThread(UserManageFragment activity) {
		this.activity = activity;
	}

	public final void run() {
		File avatarDir = new File(PathConfig.AVATAR_DIR);
		if (!avatarDir.exists())
			avatarDir.mkdirs();
		File avatarFile = new File(avatarDir
				+ activity.currentUser.avatarUrl.substring(
						activity.currentUser.avatarUrl
								.lastIndexOf("/"),
						activity.currentUser.avatarUrl.length()));
		FileDownloader.download(activity.currentUser.avatarUrl,
				avatarFile);
		activity.currentUser.avatarPath = avatarFile
				.toString();
		if (avatarFile.exists() && avatarFile.isFile()) {
			new UserInfoStore(activity.getActivity()).saveUserInfo(
					activity.currentUser);
			activity.updateHandler.sendEmptyMessage(407);
		}
	}
}
