/*
 * Loads a timetable of courses while a loading dialog is shown, on one of two background threads
 * that report back through a SwitchCourseHandler built with this activity. Which thread runs
 * depends on the "from" extra and on the "isSaved" flag in the "timetable" preferences.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.common.util.DialogFactory;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.support.SavedCourseThread;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable.SwitchCourseAdapter;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable.SwitchCourseThread;

public class TeachManageSwitchCourse extends Activity {

	ListView courseList;
	LinearLayout courseLayout;
	RelativeLayout warningLayout;
	SwitchCourseAdapter switchAdapter;
	Dialog loadingDialog;
	private SharedPreferences prefs;

	@SuppressLint("HandlerLeak")
	private Handler handler = new SwitchCourseHandler(this);
	private ImageButton titleBackButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.teachmanage_switchcourse);
		titleBackButton = (ImageButton) findViewById(R.id.teachmanage_switch_title_left_button_layout);
		courseList = (ListView) findViewById(R.id.time_table_lv_show_switch_course_list);
		courseLayout = (LinearLayout) findViewById(R.id.time_table_ll_show_switch_course);
		warningLayout = (RelativeLayout) findViewById(R.id.time_table_rl_show_switch_course_warning);

		// The private "timetable" preferences file supplies the saved flag and the student numbers
		// read below.
		prefs = getSharedPreferences("timetable", Context.MODE_PRIVATE);
		String from = getIntent().getStringExtra("from");
		// "saved_info", the student whose timetable was imported, is used first, then the stored
		// "stu_no", then an empty string.
		String stuNo = prefs.getString("saved_info", prefs.getString("stu_no", ""));

		// 载入
		loadingDialog = DialogFactory.createLoadingDialog(this);
		// Shown before either thread starts, so it is already visible while loading.
		loadingDialog.show();
		// "from" must be present in the intent, because equals is called on it. If it is "home" or
		// "widget" and isSaved is true, SavedCourseThread runs without a student number. Every
		// other case fetches by stuNo, which may be empty.
		if (from.equals("home") || from.equals("widget")) {
			if (prefs.getBoolean("isSaved", false)) {
				new SavedCourseThread(this, handler).start();
			} else {
				// 使用默认绑定的学号
				new SwitchCourseThread(this, stuNo, handler).start();
			}
		} else {
			// 使用默认绑定的学号
			new SwitchCourseThread(this, stuNo, handler).start();
		}
		// 关闭键
		titleBackButton.setOnClickListener(new SwitchCourseCloseListener(this));
	}
}
