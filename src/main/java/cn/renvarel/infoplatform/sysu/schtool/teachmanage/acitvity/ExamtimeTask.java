/*
 * Background task that fetches the exam list through JwxtClient and shows it in the activity's
 * adapter. onPreExecute shows the activity's loading dialog, and the fetch runs off the UI thread.
 * onPostExecute dismisses the dialog and then picks one of three outcomes: rows replace the
 * adapter contents, an empty list shows a no-exams toast, and null shows a failure toast.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable.JwxtClient;

import java.util.List;

final class ExamtimeTask extends AsyncTask
{
  final TeachManageExamtime activity;

  private ExamtimeTask(TeachManageExamtime activity)
  {
    this.activity = activity;
  }

  /**
   * The byte argument is ignored and only routes to the private constructor.
   */
  ExamtimeTask(TeachManageExamtime activity, byte unused)
  {
    this(activity);
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    // The exam rows come from getCourseList; null means the request failed.
    return JwxtClient.getCourseList();
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    List exams = (List)result;
    super.onPostExecute(exams);
    this.activity.loadingDialog.dismiss();
    // A single entry is enough to fill the list.
    if ((exams != null) && (exams.size() > 0))
    {
      // Old rows are cleared first, so a repeated query replaces the list instead of appending to
      // it.
      if (!this.activity.adapter.isEmpty())
        this.activity.adapter.clearItems();
      this.activity.adapter.addItems(exams);
      this.activity.adapter.notifyDataSetChanged();
      return;
    }
    if (exams != null)
    {
      Toast.makeText(this.activity, "暂没有考试时间发布！", Toast.LENGTH_SHORT).show();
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
