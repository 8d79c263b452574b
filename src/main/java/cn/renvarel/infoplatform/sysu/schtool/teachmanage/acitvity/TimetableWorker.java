/*
 * Sends the justupdate broadcast, limited by setPackage to this app's own package, so only its own
 * receivers get it.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import android.content.Intent;

/**
 * 课表导入后通知桌面小部件重新读取课表
 */
final class TimetableWorker implements Runnable
{
  final TeachManageTimeTable table;

  TimetableWorker(TeachManageTimeTable table)
  {
    this.table = table;
  }

  @Override
  public final void run()
  {
    Intent intent = new Intent("cn.renvarel.infoplatform.sysu.action.justupdate");
    intent.setPackage(this.table.getPackageName());
    this.table.sendBroadcast(intent);
  }
}
