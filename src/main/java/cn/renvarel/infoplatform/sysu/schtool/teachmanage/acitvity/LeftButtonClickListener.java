package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import android.view.View;

final class LeftButtonClickListener implements View.OnClickListener
{
  final TeachManageTimeTable table;

  LeftButtonClickListener(TeachManageTimeTable paramTeachManageTimeTable)
  {
    this.table = paramTeachManageTimeTable;
  }

  @Override
  public final void onClick(View paramView)
  {
    // The back button closes the timetable.
    this.table.finish();
  }
}
