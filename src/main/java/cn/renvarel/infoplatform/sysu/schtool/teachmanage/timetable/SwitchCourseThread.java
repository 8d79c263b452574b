/*
 * Fetches a student's course-change notices on a background thread, caches them in preferences and
 * reports to the caller's Handler. Message what is 1, with an ArrayList under switchCourseList,
 * when the reply has a list. It is 2 when there is no list, and 3 when the reply's JSON cannot be
 * read.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.renvarel.infoplatform.sysu.common.util.HttpClient;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.model.SwitchCourse;

public final class SwitchCourseThread extends Thread {

	private String stuNo;

	private Handler handler;

	private Context context;

	public SwitchCourseThread(Context context, String stuNo, Handler handler) {
		this.stuNo = stuNo;
		this.handler = handler;
		this.context = context;
	}

	@Override
	public final void run() {
		try {
			// SwitchCourseParams supplies the url, the student number and the preferences used
			// below.
			SwitchCourseParams params = new SwitchCourseParams(context, stuNo);
			// 查询调课信息
			String content = new HttpClient().post(
					new String[] { "stu_no" }, new String[] { params.stuNo },
					params.url).trim();
			ArrayList<SwitchCourse> courses = new ArrayList<SwitchCourse>();
			// A trimmed reply of 25 characters or fewer is treated as no data and leads to message
			// 2 without any parsing.
			if (content.length() > 25) {
				JSONObject json = new JSONObject(content);
				if (json.has("list")) {
					// 课程信息
					String[] course_props_keys = { "switchcourse_seq",
							"course_name", "old_addr", "new_addr", "apply_time" };
					JSONArray responseArray = json.getJSONArray("list");
					// Each item is also stored as JSON text under its index, with the count under
					// info_num, so the stored keys run from 0 to info_num minus 1. Each put
					// commits on its own.
					params.preferences.edit().putInt("info_num", responseArray.length())
							.commit();
					for (int i = 0; i < responseArray.length(); i++) {
						JSONObject course_json = (JSONObject) responseArray
								.opt(i);
						params.preferences.edit().putString("" + i, course_json.toString())
								.commit();
						SwitchCourse course = new SwitchCourse();
						course.setSeq(course_json
								.getString(course_props_keys[0]));
						course.setCourseName(course_json
								.getString(course_props_keys[1]));
						// Slashes in both addresses become line breaks.
						course.setOldAddr(course_json
								.getString(course_props_keys[2])
								.replace("/", "\n"));
						course.setNewAddr(course_json
								.getString(course_props_keys[3])
								.replace("/", "\n"));
						course.setApplyTime(course_json
								.getString(course_props_keys[4]));
						courses.add(course);
					}
					params.preferences.edit().putString("stu_no", params.stuNo).commit();
					params.preferences.edit().putBoolean("isSaved", true).commit();
				} else {
					// 未查询到调课信息
					String term = json.getString("term");
					String term_num = json.getString("term_num");
					courses = null;
				}
			} else {
				// 无调课信息
				courses = null;

			}
			if (null != courses) {
				Message msg = handler.obtainMessage();
				Bundle data = new Bundle();
				data.putSerializable("switchCourseList", courses);
				msg.what = 1;
				msg.setData(data);
				handler.sendMessage(msg);
			} else {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			Message msg = handler.obtainMessage();
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}
}
