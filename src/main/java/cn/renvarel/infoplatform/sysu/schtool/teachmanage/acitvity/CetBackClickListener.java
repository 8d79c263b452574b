/*
 * Click handler that closes the TeachManageCET activity it was built with by calling finish,
 * whichever view was tapped.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import android.view.View;

final class CetBackClickListener
implements View.OnClickListener
{
  final TeachManageCET activity;

  CetBackClickListener(TeachManageCET activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    this.activity.finish();
  }
}
