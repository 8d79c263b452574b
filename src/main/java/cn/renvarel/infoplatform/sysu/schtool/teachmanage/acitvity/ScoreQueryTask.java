/*
 * AsyncTask for the score screen. onPreExecute derives the programme-type code from the spinner
 * and shows the loading dialog. doInBackground fetches scores with that code and the activity's
 * term fields. onPostExecute dismisses the dialog, refills the adapter and shows the average point
 * or a toast.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable.JwxtClient;

import java.util.List;

/**
 * 按所选学年、学期和课程归属查询成绩，填入列表并显示平均绩点
 */
final class ScoreQueryTask extends AsyncTask
{
  final TeachManageScore activity;
  private String pylbm;

  private ScoreQueryTask(TeachManageScore activity)
  {
    this.activity = activity;
  }

  /**
   * The byte argument only selects this constructor and is not used.
   */
  ScoreQueryTask(TeachManageScore activity, byte unused)
  {
    this(activity);
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    return JwxtClient.fetchScores(this.pylbm, this.activity.termName, this.activity.termNumName);
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    List scores = (List)result;
    super.onPostExecute(scores);
    this.activity.loadingDialog.dismiss();
    // Null means the fetch failed; the list keeps its previous contents.
    if (scores == null)
    {
      Toast.makeText(this.activity, "获取数据失败！", Toast.LENGTH_SHORT).show();
      return;
    }
    // The adapter is cleared before adding, so results from an earlier term are not mixed in.
    this.activity.adapter.clearItems();
    this.activity.adapter.addItems(scores);
    this.activity.adapter.notifyDataSetChanged();
    if (scores.size() > 0)
    {
      this.activity.scorePointView.setText(TeachManageScore.computeAveragePoint(scores));
      return;
    }
    // An empty list clears the average and tells the user there are no scores yet for the term.
    this.activity.scorePointView.setText("");
    Toast.makeText(this.activity, "该学期还没有成绩！", Toast.LENGTH_SHORT).show();
  }

  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
    // 培养类别码：主修 01，辅修 02，双专业 03，双学位 04
    this.pylbm = "0" + (this.activity.typeSpinner.getSelectedItemPosition() + 1);
    this.activity.loadingDialog.show();
  }
}
