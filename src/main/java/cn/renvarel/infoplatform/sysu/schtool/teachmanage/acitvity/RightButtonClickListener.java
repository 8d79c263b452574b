package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import android.view.View;

final class RightButtonClickListener implements View.OnClickListener
{
  final TeachManageTimeTable table;

  RightButtonClickListener(TeachManageTimeTable paramTeachManageTimeTable)
  {
    this.table = paramTeachManageTimeTable;
  }

  @Override
  public final void onClick(View paramView)
  {
    // The right button opens the switch-course list.
    TeachManageTimeTable.openSwitchCourse(this.table);
  }
}
