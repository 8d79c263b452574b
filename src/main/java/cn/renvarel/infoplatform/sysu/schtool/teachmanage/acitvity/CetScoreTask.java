package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable.JwxtClient;

import java.util.List;

final class CetScoreTask extends AsyncTask
{
  final TeachManageCET activity;

  private CetScoreTask(TeachManageCET activity)
  {
    this.activity = activity;
  }

  CetScoreTask(TeachManageCET activity, byte unused)
  {
    this(activity);
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    // The CET rows come from getScoreList; null means the request failed.
    return JwxtClient.getScoreList();
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    List scores = (List)result;
    super.onPostExecute(scores);
    this.activity.loadingDialog.dismiss();
    // A single entry is enough to fill the list.
    if ((scores != null) && (scores.size() > 0))
    {
      if (!this.activity.adapter.isEmpty())
        this.activity.adapter.clearItems();
      this.activity.adapter.addItems(scores);
      this.activity.adapter.notifyDataSetChanged();
      return;
    }
    // A non-null but empty list means no results, while null means the request failed.
    if (scores != null)
    {
      Toast.makeText(this.activity, "还没有四六级成绩！", Toast.LENGTH_SHORT).show();
      return;
    }
    Toast.makeText(this.activity, "获取数据失败！", Toast.LENGTH_SHORT).show();
  }

  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
    this.activity.loadingDialog.show();
  }
}
