/*
 * Handler bound to a TeachManage activity that turns a message whose what is 5 into a toast saying
 * this term's teaching quality evaluation is still pending.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class TeachManageHandler extends Handler
{
  final TeachManage activity;

  TeachManageHandler(TeachManage activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default:
      return;
    case 5:
    }
    // Only message 5 reaches this toast; every other what returns early.
    Toast.makeText(this.activity, "你还没有进行本学期的教学质量评价", Toast.LENGTH_SHORT).show();
  }
}
