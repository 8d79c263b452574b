/*
 * Click listener that finishes the switch-course activity it holds, whatever view was clicked.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import android.view.View;

final class SwitchCourseCloseListener
implements View.OnClickListener
{
  final TeachManageSwitchCourse activity;

  SwitchCourseCloseListener(TeachManageSwitchCourse activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    // The back button closes the switch-course screen.
    this.activity.finish();
  }
}
