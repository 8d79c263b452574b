package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable.JwxtClient;

import java.util.List;

final class CetScoreTask extends AsyncTask
{
  final TeachManageCET activity;

  private CetScoreTask(TeachManageCET paramTeachManageCET)
  {
    this.activity = paramTeachManageCET;
  }

  CetScoreTask(TeachManageCET paramTeachManageCET, byte paramByte)
  {
    this(paramTeachManageCET);
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    // The CET rows come from getScoreList; null means the request failed.
    new JwxtClient();
    return JwxtClient.getScoreList();
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    List localList = (List)paramObject;
    super.onPostExecute(localList);
    this.activity.loadingDialog.dismiss();
    // A single entry is enough to fill the list.
    if ((localList != null) && (localList.size() > 0))
    {
      if (!this.activity.adapter.isEmpty())
        this.activity.adapter.clearItems();
      this.activity.adapter.addItems(localList);
      this.activity.adapter.notifyDataSetChanged();
      return;
    }
    // A non-null but empty list means no results, while null means the request failed.
    if (localList != null)
    {
      Toast.makeText(this.activity, "还没有四六级成绩！", 0).show();
      return;
    }
    Toast.makeText(this.activity, "获取数据失败！", 0).show();
  }

  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
    this.activity.loadingDialog.show();
  }
}
