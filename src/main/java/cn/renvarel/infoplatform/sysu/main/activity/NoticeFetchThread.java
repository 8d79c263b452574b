/*
 * Fetches the first page of notice titles. When the reply looks like the expected JSON, it stores
 * the trimmed publish_time of the first list entry on WelcomeAty and sends NOTICE_TIME_FETCHED, so
 * the comparison runs on the main thread.
 */
package cn.renvarel.infoplatform.sysu.main.activity;

import cn.renvarel.infoplatform.sysu.common.util.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

final class NoticeFetchThread extends Thread {

	final WelcomeAty welcome;

	NoticeFetchThread(WelcomeAty welcome) {
		this.welcome = welcome;
	}

	public final void run() {
		// 向后台请求公告最新消息列表中的第0页信息,将返回的数据集存在result变量中
		final String result = new HttpClient().post(
				new String[] { "keyword", "pageNum" },
				new String[] { "", "0" },
				"http://campusinfo.example/index.php/notice_c/getNoticeTitleV2");
		// 如果result存在且格式正确，对result进行解析
		if (result != null && result.indexOf("totalNum") > 0
				&& result.indexOf("pageSize") > 0) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// An empty list makes getJSONObject(0) throw. The catch then skips the message, so
				// no notice update is flagged.
				JSONArray jsonArray = jsonObject.getJSONArray("list");				
				// 取数据文件返回的最新一条信息中的记录的更新时间，作为当前服务器最近记录
				this.welcome.lastNoticeTime = jsonArray.getJSONObject(0).getString("publish_time").trim();
				// 服务器更新最新消息详情时间获取完成
				this.welcome.handler.sendEmptyMessage(WelcomeHandler.NOTICE_TIME_FETCHED);//发送msg通知更新最近一次公告更新时间
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
