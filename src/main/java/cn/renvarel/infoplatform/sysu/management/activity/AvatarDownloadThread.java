/*
 * Downloads the current user's avatar in the background, records its local path on the fragment's
 * shared currentUser, and only when the file exists on disk saves the user through UserInfoStore
 * and sends 407 to the fragment's handler.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

import java.io.File;

import cn.renvarel.infoplatform.sysu.common.util.FileDownloader;
import cn.renvarel.infoplatform.sysu.management.config.PathConfig;

final class AvatarDownloadThread extends Thread {
	final UserManageFragment fragment;

	AvatarDownloadThread(UserManageFragment fragment) {
		this.fragment = fragment;
	}

	public final void run() {
		File avatarDir = new File(PathConfig.AVATAR_DIR);
		if (!avatarDir.exists())
			avatarDir.mkdirs();
		// The file name is the URL tail from its last slash, e.g. .../img/a.jpg gives /a.jpg, so
		// that slash separates it from the directory path.
		File avatarFile = new File(avatarDir
				+ fragment.currentUser.avatarUrl.substring(
						fragment.currentUser.avatarUrl
								.lastIndexOf("/"),
						fragment.currentUser.avatarUrl.length()));
		FileDownloader.download(fragment.currentUser.avatarUrl,
				avatarFile);
		fragment.currentUser.avatarPath = avatarFile
				.toString();
		if (avatarFile.exists() && avatarFile.isFile()) {
			new UserInfoStore(fragment.getActivity()).saveUserInfo(
					fragment.currentUser);
			fragment.handler.sendEmptyMessage(407);
		}
	}
}
