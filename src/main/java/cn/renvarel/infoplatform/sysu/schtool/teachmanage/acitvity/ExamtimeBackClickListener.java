/*
 * Click handler that finishes the TeachManageExamtime activity it holds, whichever view was
 * tapped.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import android.view.View;

final class ExamtimeBackClickListener
implements View.OnClickListener
{
  final TeachManageExamtime activity;

  ExamtimeBackClickListener(TeachManageExamtime activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    this.activity.finish();
  }
}
