/*
 * Runnable that sends message 0 to the timetable handler, which turns the pager to currentDay on
 * the handler's thread.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

/**
 * 打开课表后翻到当前日期（或小部件翻到的那天）
 */
final class TimetableStartupTask implements Runnable
{
  final TeachManageTimeTable table;

  TimetableStartupTask(TeachManageTimeTable table)
  {
    this.table = table;
  }

  @Override
  public final void run()
  {
    this.table.handler.sendEmptyMessage(0);
  }
}
