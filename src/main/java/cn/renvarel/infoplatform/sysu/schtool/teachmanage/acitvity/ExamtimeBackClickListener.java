package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import android.view.View;

final class ExamtimeBackClickListener
implements View.OnClickListener
{
  final TeachManageExamtime activity;

  ExamtimeBackClickListener(TeachManageExamtime paramTeachManageExamtime)
  {
    this.activity = paramTeachManageExamtime;
  }

  @Override
  public final void onClick(View paramView)
  {
    // The back button closes the exam time screen.
    this.activity.finish();
  }
}
