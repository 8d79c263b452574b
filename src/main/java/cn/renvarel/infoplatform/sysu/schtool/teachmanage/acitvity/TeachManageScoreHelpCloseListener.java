/*
 * Click listener that finishes the score help activity it holds; the clicked view is ignored.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import android.view.View;

final class TeachManageScoreHelpCloseListener
implements View.OnClickListener
{
  final TeachManageScore_help activity;

  TeachManageScoreHelpCloseListener(TeachManageScore_help activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    // The back button closes the help screen.
    this.activity.finish();
  }
}
