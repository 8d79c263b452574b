/*
 * Dialog button listener that just dismisses the dialog it receives; the stored timetable is not
 * used in onClick.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import android.content.DialogInterface;

final class TermCancelClickListener implements DialogInterface.OnClickListener
{
  final TeachManageTimeTable table;

  TermCancelClickListener(TeachManageTimeTable table)
  {
    this.table = table;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
