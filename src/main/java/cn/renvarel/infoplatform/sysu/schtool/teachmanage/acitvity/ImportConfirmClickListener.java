/*
 * Dialog button listener that shows the timetable's term dialog; the dialog passed in and the
 * button pressed are ignored.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import android.content.DialogInterface;

/**
 * 首次导入提示的确定键：打开学期选择对话框
 */
final class ImportConfirmClickListener implements DialogInterface.OnClickListener
{
  final TeachManageTimeTable table;

  ImportConfirmClickListener(TeachManageTimeTable table)
  {
    this.table = table;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.table.termDialog.show();
  }
}
