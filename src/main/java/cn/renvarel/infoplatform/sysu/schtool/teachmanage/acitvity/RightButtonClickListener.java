/*
 * Click listener that hands its timetable activity to TeachManageTimeTable.openSwitchCourse; the
 * clicked view is not used.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import android.view.View;

final class RightButtonClickListener implements View.OnClickListener
{
  final TeachManageTimeTable table;

  RightButtonClickListener(TeachManageTimeTable table)
  {
    this.table = table;
  }

  @Override
  public final void onClick(View v)
  {
    // The right button opens the switch-course list.
    TeachManageTimeTable.openSwitchCourse(this.table);
  }
}
