/*
 * Ignores every push broadcast except bind results. For a bind result it parses the byte-array
 * payload as JSON and writes two ids into default preferences in one commit.
 */
package cn.renvarel.infoplatform.sysu.baidu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.android.pushservice.PushConstants;

/**
 * 百度推送的消息接收器：startWork绑定成功后，把应答中的user id与channel id存入默认SharedPreferences的id1、id2，
 * 上传推送标签时随标签一起发给服务器
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other method value, including a missing extra, returns here untouched.
		if (!PushConstants.METHOD_BIND.equals(intent.getStringExtra(PushConstants.EXTRA_METHOD))) return;
		try {
			// The payload bytes are decoded with the platform default charset, and the ids sit
			// under response_params rather than at the top level.
			JSONObject params = new JSONObject(new String(intent.getByteArrayExtra(PushConstants.EXTRA_CONTENT))).getJSONObject("response_params");
			// Both getString calls run before commit, so a missing key throws first and neither id
			// is saved. commit writes synchronously.
			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.putString("id1", params.getString("user_id"))
					.putString("id2", params.getString("channel_id")).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
