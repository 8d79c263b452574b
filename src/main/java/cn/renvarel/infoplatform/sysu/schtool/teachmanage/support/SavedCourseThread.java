/*
 * Reads the saved course-switch records off the UI thread and reports the outcome to a handler. It
 * reads "info_num" from the private "timetable" preferences, parses keys "0" to info_num-1 as JSON
 * into SwitchCourse objects, and then sends one message: what 1 with the list in the bundle, 2
 * when there are none, or 3 when any record fails to parse.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import cn.renvarel.infoplatform.sysu.schtool.teachmanage.model.SwitchCourse;

/**
 * 读取SwitchCourseThread保存在timetable中的调课信息（info_num条，键为"0"到"n-1"）
 */
public final class SavedCourseThread extends Thread {

	private Context context;

	private Handler handler;

	public SavedCourseThread(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public final void run() {
		SharedPreferences preferences = context.getSharedPreferences("timetable", Context.MODE_PRIVATE);
		// With nothing stored the count is 0, the loop is skipped and message 2 is sent.
		int count = preferences.getInt("info_num", 0);
		ArrayList<SwitchCourse> courses = new ArrayList<SwitchCourse>();
		try {
			for (int i = 0; i < count; i++) {
				// A missing key yields "{}", whose getString calls throw, so a single gap aborts
				// the whole read with message 3 and no partial list.
				JSONObject course_json = new JSONObject(preferences.getString("" + i, "{}"));
				SwitchCourse course = new SwitchCourse();
				course.setSeq(course_json.getString("switchcourse_seq"));
				course.setCourseName(course_json.getString("course_name"));
				// Slashes become line breaks so each part of the address shows on its own line.
				course.setOldAddr(course_json.getString("old_addr").replace("/", "\n"));
				course.setNewAddr(course_json.getString("new_addr").replace("/", "\n"));
				course.setApplyTime(course_json.getString("apply_time"));
				courses.add(course);
			}
		} catch (JSONException e) {
			handler.sendEmptyMessage(3);
			return;
		}
		Message msg = handler.obtainMessage();
		if (courses.size() > 0) {
			Bundle data = new Bundle();
			data.putSerializable("switchCourseList", courses);
			msg.what = 1;
			msg.setData(data);
		} else {
			msg.what = 2;
		}
		handler.sendMessage(msg);
	}
}
