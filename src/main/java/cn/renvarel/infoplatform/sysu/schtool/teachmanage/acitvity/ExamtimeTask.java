package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable.JwxtClient;

import java.util.List;

final class ExamtimeTask extends AsyncTask
{
  final TeachManageExamtime activity;

  private ExamtimeTask(TeachManageExamtime paramTeachManageExamtime)
  {
    this.activity = paramTeachManageExamtime;
  }

  ExamtimeTask(TeachManageExamtime paramTeachManageExamtime, byte paramByte)
  {
    this(paramTeachManageExamtime);
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    // The exam rows come from getCourseList; null means the request failed.
    new JwxtClient();
    return JwxtClient.getCourseList();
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
    // An empty list means nothing has been published, while null means the fetch failed.
    if (localList != null)
    {
      Toast.makeText(this.activity, "暂没有考试时间发布！", 0).show();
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
