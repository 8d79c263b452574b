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

  private ScoreQueryTask(TeachManageScore paramTeachManageScore)
  {
    this.activity = paramTeachManageScore;
  }

  ScoreQueryTask(TeachManageScore paramTeachManageScore, byte paramByte)
  {
    this(paramTeachManageScore);
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    new JwxtClient();
    return JwxtClient.fetchScores(this.pylbm, this.activity.termName, this.activity.termNumName);
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    List localList = (List)paramObject;
    super.onPostExecute(localList);
    this.activity.loadingDialog.dismiss();
    if (localList == null)
    {
      Toast.makeText(this.activity, "获取数据失败！", 0).show();
      return;
    }
    this.activity.adapter.clearItems();
    this.activity.adapter.addItems(localList);
    this.activity.adapter.notifyDataSetChanged();
    if (localList.size() > 0)
    {
      this.activity.scorePointView.setText(TeachManageScore.computeAveragePoint(localList));
      return;
    }
    this.activity.scorePointView.setText("");
    Toast.makeText(this.activity, "该学期还没有成绩！", 0).show();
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
