/*
 * Fetches a term's timetable off the UI thread, turns the returned day objects into a 7-by-12 grid
 * and saves it in the "timetable" preferences that LocalTimetableLoader reads. Any exception,
 * whether from the fetch, the JSON or an out-of-range weekday, sends message 2 before anything is
 * committed, so the previously saved week stays.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity.TeachManageTimeTable;

/**
 * 从教务系统导入所选学期的课表（JwxtClient.fetchTimetable，经campus-service保存后返回一周7天），
 * 存入timetable：每天12节，键为"天"+"节"，接着上一节的同一门课存为"merge"；saved_info为学号。
 * 成功时交给handler（1，arg1为1），失败时2
 */
public final class RemoteTimetableLoader extends Thread {

	/**
	 * JSON keys of the twelve periods in period order; the array index is the period slot.
	 */
	private static final String[] periods = { "period_first", "period_second",
			"period_third", "period_fourth", "period_fifth", "period_sixth",
			"period_seventh", "period_eightth", "period_nineth", "period_tenth",
			"period_eleventh", "period_twelfth" };

	private TeachManageTimeTable table;

	private String stuNo;

	private Handler handler;

	public RemoteTimetableLoader(TeachManageTimeTable table, String stuNo, Handler handler) {
		this.table = table;
		this.stuNo = stuNo;
		this.handler = handler;
	}

	@Override
	public final void run() {
		String result = JwxtClient.fetchTimetable(table.selectedTerm, table.selectedTermNum);
		try {
			JSONArray days = new JSONArray(result);
			SharedPreferences.Editor editor = table.getSharedPreferences("timetable", Context.MODE_PRIVATE).edit();
			String[][] week = new String[7][12];
			// Days absent from the answer stay "" so they overwrite, rather than keep, an older
			// saved week.
			for (int d = 0; d < 7; d++) {
				for (int i = 0; i < 12; i++) {
					week[d][i] = "";
				}
			}
			for (int k = 0; k < days.length(); k++) {
				JSONObject day = days.getJSONObject(k);
				// time_week counts from 1; a value outside 1 to 7 throws and ends in message 2.
				int d = day.getInt("time_week") - 1;
				for (int i = 0; i < 12; i++) {
					String course = day.optString(periods[i]);
					// Example: periods 3 and 4 both holding "Math C201" are stored as "Math C201"
					// and "merge".
					if (i > 0 && !course.equals("") && course.equals(day.optString(periods[i - 1]))) {
						course = "merge";
					}
					week[d][i] = course;
				}
				// Every day object carries the term, and the one read last is what gets saved.
				editor.putString("term", day.optString("term"));
				editor.putString("term_num", day.optString("term_num"));
			}
			for (int d = 0; d < 7; d++) {
				for (int i = 0; i < 12; i++) {
					editor.putString(String.valueOf(d) + String.valueOf(i), week[d][i]);
				}
			}
			// commit writes all the keys in one step before the handler is told of success.
			editor.putString("saved_info", stuNo).commit();
			handler.obtainMessage(1, 1, 0, week).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
	}
}
