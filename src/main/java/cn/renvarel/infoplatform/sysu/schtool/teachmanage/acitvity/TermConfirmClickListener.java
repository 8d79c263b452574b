/*
 * Copies the two spinners' selected items as strings into selectedTerm and selectedTermNum, then
 * calls loadTimetable. The two fields are therefore set before loading starts.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import android.content.DialogInterface;

/**
 * 学期选择对话框的确定键：记下所选学年和学期，载入课表
 */
final class TermConfirmClickListener implements DialogInterface.OnClickListener
{
  final TeachManageTimeTable table;

  TermConfirmClickListener(TeachManageTimeTable table)
  {
    this.table = table;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // A spinner with no selection returns null here, and the toString call then throws.
    this.table.selectedTerm = this.table.termSpinner.getSelectedItem().toString();
    this.table.selectedTermNum = this.table.termNumSpinner.getSelectedItem().toString();
    this.table.loadTimetable();
  }
}
