/*
 * Caches the five TextViews of one switch-course row; the constructor ignores its adapter
 * argument.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable;

import android.widget.TextView;

final class SwitchCourseViewHolder {
	TextView seq;
	TextView courseName;
	TextView oldAddr;
	TextView newAddr;
	TextView applyTime;

  SwitchCourseViewHolder(SwitchCourseAdapter itemAdapter) {
  }
}
