/*
 * Updates the timetable screen on the handler's thread. Code 0 turns to currentDay. Code 1
 * rebuilds the seven day pages, turns to currentDay, shows the saved term label and closes the
 * progress dialog. On a fresh import it also shows a toast and starts the widget refresh. Code 2
 * closes the dialog and reports failure.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable.DayCoursesFragment;

/**
 * 0: 翻到当前日期那一页，1: 一周课表已载入（obj为7天x12节，arg1为1时是刚从教务系统导入），2: 导入失败
 */
final class TimetableHandler extends Handler
{
  final TeachManageTimeTable table;

  TimetableHandler(TeachManageTimeTable table)
  {
    this.table = table;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 0:
      this.table.viewPager.setCurrentItem(this.table.currentDay);
      return;
    case 1:
      String[][] week = (String[][])msg.obj;
      this.table.pageViews.clear();
      // Exactly seven pages are rebuilt, one per row, so week needs at least 7 rows.
      for (int i = 0; i < 7; i++)
        this.table.pageViews.add(DayCoursesFragment.newInstance(week[i]));
      // The adapter is notified after pageViews is refilled, so the pager has the new pages before
      // it turns to currentDay.
      this.table.pagerAdapter.notifyDataSetChanged();
      this.table.viewPager.setCurrentItem(this.table.currentDay);
      String term = this.table.prefs.getString("term", "");
      String termNum = this.table.prefs.getString("term_num", "");
      // The label appears only when both saved values are non-empty; for example, term T and
      // number N give "(T学年 第N学期 )".
      if (!term.equals("") && !termNum.equals(""))
      {
        this.table.termInfoText.setText("(" + term + "学年" + " 第" + termNum + "学期 )");
        this.table.termInfoText.setVisibility(View.VISIBLE);
      }
      if (this.table.progressDialog.isShowing())
        this.table.progressDialog.dismiss();
      if (msg.arg1 == 1)
      {
        Toast.makeText(this.table, "课表导入成功", Toast.LENGTH_SHORT).show();
        // 刷新桌面小部件
        TeachManageTimeTable.startWorkerThread(this.table);
      }
      return;
    case 2:
      if (this.table.progressDialog.isShowing())
        this.table.progressDialog.dismiss();
      Toast.makeText(this.table, "导入课表失败，请稍后再试", Toast.LENGTH_SHORT).show();
      return;
    }
  }
}
