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
		File localFile1 = new File(PathConfig.AVATAR_DIR);
		if (!localFile1.exists())
			localFile1.mkdirs();
		File localFile2 = new File(localFile1
				+ activity.currentUser.avatarUrl.substring(
						activity.currentUser.avatarUrl
								.lastIndexOf("/"),
						activity.currentUser.avatarUrl.length()));
		new FileDownloader();
		FileDownloader.download(activity.currentUser.avatarUrl,
				localFile2);
		activity.currentUser.avatarPath = localFile2
				.toString();
		if (localFile2.exists() && localFile2.isFile()) {
			new UserInfoStore(activity.getActivity()).saveUserInfo(
					activity.currentUser);
			activity.updateHandler.sendEmptyMessage(407);
		}
	}
}
