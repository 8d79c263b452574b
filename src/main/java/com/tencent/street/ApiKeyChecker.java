/*
 * Checks an API key against a remote endpoint. checkKey stores the callback and sends the request
 * through the inherited search, and onResult turns the reply into a Message whose arg1 is 0 for a
 * valid key and 1 otherwise. checkKey must run first, because onResult reports nothing while no
 * callback is set.
 */
package com.tencent.street;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apikey校验器. 提供校验apikey合法性的接口.
 */
public final class ApiKeyChecker extends StreetQuery {
	
	private Handler.Callback callback;

	/**
	 * 校验Apikey的合法性.
	 * 
	 * @param context 上下文
	 * @param key Apikey
	 * @param handler 校验结果回调接口
	 */
    public final void checkKey(Context context, String key
    		, Handler.Callback handler) {
        // Only one callback is held. A second checkKey made before the first reply arrives
        // replaces it, so later replies go to the newest handler.
        callback = handler;
    	StringBuilder buf = new StringBuilder();
        buf.append("http://auth.example/mkey/index.php/mkey/check?key=")
            .append(key)
            .append("&output=json");       
        search(context, buf.toString(), "");
    }

    @Override
	public final void onResult(boolean success, byte[] bytes, String recode) {
		if(callback!=null){
			Message msg = new Message();
			// arg1 stays 1 on a failed request, an encoding or JSON error, or a missing or nonzero
			// info.error. Only an info.error equal to 0 sets it to 0.
			msg.arg1 = 1;//未知错误
            if (success) {
				try {
					// recode is used as the charset name when decoding the reply bytes.
					String jsonString = new String(bytes, recode);
                    JSONObject infoObject = new JSONObject(jsonString)
                    	.getJSONObject("info");
                    if (infoObject != null) {
                        if (infoObject.has("error")) {
                            int error = infoObject.getInt("error");
                            if (error == 0) {
								msg.arg1 = 0;//合法
                            }
                        }
                    }
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The callback is invoked directly on the thread that delivered onResult, not posted
			// through a Handler queue.
			callback.handleMessage(msg);
		}		
	}
}
