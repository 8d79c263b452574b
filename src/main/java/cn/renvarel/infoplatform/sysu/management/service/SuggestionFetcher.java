/*
 * Posts the account number as sug_user_no and turns the JSON array reply into one three-key map
 * per suggestion, returning all of them or nothing.
 */
package cn.renvarel.infoplatform.sysu.management.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.renvarel.infoplatform.sysu.common.util.HttpClient;

/**
 * 获取用户提交过的建议及其回复
 */
public class SuggestionFetcher {

	/**
	 * @return 每条建议为一个Map(sug_time, sug_content, sug_reply)；请求失败时为null
	 */
	public static List<Map<String, String>> fetchSuggestions(String url, String userNo) {
		String result = new HttpClient().post(new String[] { "sug_user_no" }, new String[] { userNo }, url);
		if (result == null) return null;
		List<Map<String, String>> suggestions = new ArrayList<Map<String, String>>();
		try {
			// A failed request returns "", which throws here and makes the method return null; a
			// reply of [] yields an empty list.
			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Map<String, String> suggestion = new HashMap<String, String>();
				// A field missing from any item throws, which discards the items already parsed.
				suggestion.put("sug_time", item.getString("sug_time"));
				suggestion.put("sug_content", item.getString("sug_content"));
				suggestion.put("sug_reply", item.getString("sug_reply"));
				suggestions.add(suggestion);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return suggestions;
	}
}
