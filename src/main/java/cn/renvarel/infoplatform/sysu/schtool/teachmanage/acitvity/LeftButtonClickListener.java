/*
 * Click listener holding the timetable activity; any click on the view it is set on finishes that
 * activity.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import android.view.View;

final class LeftButtonClickListener implements View.OnClickListener
{
  final TeachManageTimeTable table;

  LeftButtonClickListener(TeachManageTimeTable table)
  {
    this.table = table;
  }

  @Override
  public final void onClick(View v)
  {
    // The back button closes the timetable.
    this.table.finish();
  }
}
