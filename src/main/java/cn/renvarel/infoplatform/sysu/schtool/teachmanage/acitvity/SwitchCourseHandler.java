/*
 * Applies switch-course load results on the handler's thread. Each message first closes the
 * loading dialog if it is showing. Code 1 builds a new SwitchCourseAdapter from the bundled list
 * and shows the course layout. Code 2 shows the warning layout instead, code 3 only shows a toast,
 * and other codes change nothing further.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.renvarel.infoplatform.sysu.schtool.teachmanage.model.SwitchCourse;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable.SwitchCourseAdapter;

import java.util.ArrayList;

/**
 * 1: 调课列表（Bundle中的switchCourseList），2: 无调课信息，3: 出错
 */
final class SwitchCourseHandler extends Handler
{
  final TeachManageSwitchCourse activity;

  SwitchCourseHandler(TeachManageSwitchCourse activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    if (this.activity.loadingDialog.isShowing())
      this.activity.loadingDialog.dismiss();
    switch (msg.what)
    {
    case 1:
      // The list must be stored as a Serializable under this key in the message's data Bundle; the
      // cast is unchecked.
      ArrayList<SwitchCourse> courses = (ArrayList<SwitchCourse>)msg.getData().getSerializable("switchCourseList");
      this.activity.switchAdapter = new SwitchCourseAdapter(this.activity, courses);
      this.activity.courseList.setAdapter(this.activity.switchAdapter);
      this.activity.courseLayout.setVisibility(View.VISIBLE);
      this.activity.warningLayout.setVisibility(View.GONE);
      return;
    case 2:
      this.activity.courseLayout.setVisibility(View.GONE);
      this.activity.warningLayout.setVisibility(View.VISIBLE);
      return;
    // On an error, the visibility of both layouts is left as it was.
    case 3:
      Toast.makeText(this.activity, "获取调课信息失败！", Toast.LENGTH_SHORT).show();
      return;
    }
  }
}
