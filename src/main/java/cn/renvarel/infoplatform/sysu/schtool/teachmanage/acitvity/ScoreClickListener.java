/*
 * Click handler shared by the score screen's back, help and query buttons, choosing its action
 * from the clicked view's id.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import android.content.Intent;
import android.view.View;

import cn.renvarel.infoplatform.sysu.R;

final class ScoreClickListener
implements View.OnClickListener
{
  final TeachManageScore activity;

  ScoreClickListener(TeachManageScore activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    // Both spinner choices are copied into the activity on every click, even back and help, so a
    // query started below reads the current term and term number.
    this.activity.termName = this.activity.termSpinner.getSelectedItem().toString();
    this.activity.termNumName = this.activity.termNumSpinner.getSelectedItem().toString();
    switch (v.getId())
    {
    default:
      return;
    case R.id.teachmanage_score_title_left_button_layout:
      this.activity.finish();
      return;
    case R.id.teachmanage_score_title_right_button_layout:
      this.activity.startActivity(new Intent(this.activity, TeachManageScore_help.class));
      return;
    // The query button falls out of the switch to start ScoreQueryTask, while the other ids have
    // already returned.
    case R.id.teachmanage_score_all_button:
    }
    new ScoreQueryTask(this.activity, (byte)0).execute(new String[0]);
  }
}
