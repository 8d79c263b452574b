/*
 * Holds the QQ, Weibo and WeChat SDK clients for one activity and builds what each share needs. QQ
 * and Qzone get a Bundle, WeChat gets a text request, and the picker dialog's listener receives
 * this helper so it can reach the clients.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.a.WeiboShareApi;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.tauth.Tencent;

/**
 * 分享应用：QQ好友、QQ空间、新浪微博、微信好友、微信朋友圈
 */
final class ShareHelper {

	final Activity activity;
	final Activity shareActivity;
	final Tencent tencent;
	final WeiboShareApi weiboShareApi;
	final IWXAPI wxApi;
	int shareType = 1; // QQ分享类型：1为图文，5为纯图片

	ShareHelper(Activity activity, Intent intent, Activity shareActivity, Bundle savedInstanceState) {
		this.activity = activity;
		this.shareActivity = shareActivity;
		// Tencent gets the application context, while the other two clients get the activity.
		this.tencent = Tencent.createInstance(activity.getApplicationContext());
		this.weiboShareApi = WeiboShareApi.create(activity);
		this.wxApi = WXAPIFactory.createWXAPI(activity);
	}

	/**
	 * QQ、QQ空间分享的参数
	 */
	Bundle createShareBundle(String title, String summary, String imageUrl, String targetUrl, String appName) {
		Bundle bundle = new Bundle();
		// req_type comes from shareType, so set shareType before building the bundle.
		bundle.putInt("req_type", shareType);
		bundle.putString("title", title);
		bundle.putString("summary", summary);
		bundle.putString("imageUrl", imageUrl);
		bundle.putString("targetUrl", targetUrl);
		bundle.putString("appName", appName);
		return bundle;
	}

	/**
	 * 分享文字到微信
	 * @param timeline true为朋友圈，false为好友
	 */
	void shareToWX(boolean timeline, String text, String title, String description) {
		WXMediaMessage message = new WXMediaMessage();
		message.text = text;
		message.title = title;
		message.description = description;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds tags the request, so two sends within the same
		// millisecond would share a tag.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = message;
		// timeline true sends to the Moments feed; false sends to a chat session.
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(req);
	}

	/**
	 * 选择分享目标，顺序与ShareDialogClickListener的各分支一致
	 */
	void showShareDialog(String title, String description, String webpageUrl, String extraUrl, String wxText) {
		new AlertDialog.Builder(activity).setTitle("分享到")
				.setItems(new String[] { "QQ好友", "QQ空间", "新浪微博", "微信好友", "微信朋友圈" },
						new ShareDialogClickListener(this, title, description, webpageUrl, extraUrl, wxText))
				.show();
	}
}
