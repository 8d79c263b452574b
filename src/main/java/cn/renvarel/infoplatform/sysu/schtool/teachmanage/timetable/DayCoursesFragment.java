/*
 * Shows one day of the timetable as a scrolling list of text lines built in code. The day arrives
 * as twelve period strings in the arguments; an empty string is a free period and "merge"
 * stretches the previous line over the current period, so back-to-back periods of one course form
 * a single line. A day with no lines shows one placeholder line instead.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 课表的一页：一天12节，"merge"接在上一门课的节次后
 */
public final class DayCoursesFragment extends Fragment {

	public static DayCoursesFragment newInstance(String[] courses) {
		DayCoursesFragment fragment = new DayCoursesFragment();
		Bundle args = new Bundle();
		args.putStringArray("courses", courses);
		fragment.setArguments(args);
		return fragment;
	}

	// 如"第3-4节 高等数学 C201"
	private static CharSequence line(int first, int last, String course) {
		String periods = first + 1 == last ? String.valueOf(last) : (first + 1) + "-" + last;
		return "第" + periods + "节  " + Html.fromHtml(course).toString().trim();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String[] courses = getArguments().getStringArray("courses");
		LinearLayout list = new LinearLayout(getActivity());
		list.setOrientation(LinearLayout.VERTICAL);
		TextView last = null;
		int first = 0;
		for (int i = 0; i < courses.length; i++) {
			// last and first point at the most recently added line, so each following "merge"
			// rewrites that same line with a later end period.
			if (courses[i].equals("merge") && last != null) {
				last.setText(line(first, i + 1, courses[first]));
			} else if (!courses[i].equals("")) {
				first = i;
				last = new TextView(getActivity());
				last.setPadding(16, 16, 16, 16);
				last.setText(line(i, i + 1, courses[i]));
				list.addView(last);
			}
		}
		if (last == null) {
			TextView none = new TextView(getActivity());
			none.setPadding(16, 16, 16, 16);
			none.setText("今天没课");
			list.addView(none);
		}
		ScrollView scroll = new ScrollView(getActivity());
		scroll.addView(list);
		return scroll;
	}
}
