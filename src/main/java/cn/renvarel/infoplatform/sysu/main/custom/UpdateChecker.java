/*
 * Fetches version JSON on a new thread and compares version_code with this package's versionCode,
 * reporting through the handler. showUpdateDialog then uses the name and URL that the check
 * stored. Call it only after UPDATE_AVAILABLE arrives, because the worker thread writes those
 * fields and they stay "" until then.
 */
package cn.renvarel.infoplatform.sysu.main.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import cn.renvarel.infoplatform.sysu.common.util.HttpClient;

import org.json.JSONObject;

/**
 * 版本更新检查：向服务器查询最新版本，与本应用的版本比较，
 * 有更新时向handler发送301，已是最新版本时发送302（启动时的自动检查不发送302）
 */
public class UpdateChecker {

	static final String VERSION_URL = "http://campusinfo.example/index.php/version_c/newest";
	public static final int UPDATE_AVAILABLE = 301;
	public static final int UP_TO_DATE = 302;

	private final Activity activity;
	private final Handler handler;
	/**
	 * Written by the check thread and read on the UI thread by showUpdateDialog.
	 */
	String newestName = "";
	String downloadUrl = "";

	private UpdateChecker(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public static UpdateChecker create(Activity activity, Handler handler) {
		return new UpdateChecker(activity, handler);
	}

	/**
	 * 在新线程中检查更新
	 * @param auto 1为启动时的自动检查，0为用户手动检查
	 */
	public void check(final int auto) {
		new Thread(new Runnable() {
			public void run() {
				String result = new HttpClient().get(VERSION_URL);
				try {
					// A failed request yields "", which fails parsing here, so a network error
					// sends no message, even for a manual check.
					JSONObject json = new JSONObject(result);
					int ownCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
					newestName = json.getString("version_name");
					downloadUrl = json.getString("download_url");
					// For example, server 12 against own 10 sends 301; 10 against 10 sends 302
					// when auto is 0 and nothing when it is 1.
					if (json.getInt("version_code") > ownCode) handler.sendEmptyMessage(UPDATE_AVAILABLE);
					else if (auto == 0) handler.sendEmptyMessage(UP_TO_DATE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 提示有新版本，确定后在浏览器中打开下载页面
	 */
	public void showUpdateDialog() {
		new AlertDialog.Builder(activity)
				.setTitle("发现新版本")
				.setMessage("最新版本：" + newestName + "，是否下载更新？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
					}
				})
				.setNegativeButton("以后再说", null).show();
	}
}
