/*
 * Main-thread handler for DigitalSysuLogin's login result. It closes the loading dialog for any
 * message, then acts on the code that LoginThread sends. On success it starts the activity named
 * by targetClass with the credentials as extras and finishes the login screen. On the other known
 * codes it shows a toast, and an unknown code only closes the dialog.
 */
package cn.renvarel.infoplatform.sysu.schtool.common;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class LoginHandler extends Handler {
    final DigitalSysuLogin activity;

    LoginHandler(DigitalSysuLogin activity) {
        super();
        this.activity = activity;
    }

    // 201: login succeeded, 202: wrong credentials, 999: network error
    @Override
    public final void handleMessage(Message msg) {
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        switch (msg.what) {
            case 201:
                try {
                    // Class.forName needs a fully qualified name. A null or unknown targetClass
                    // throws, the exception is caught below, the system-error toast is shown and
                    // the login screen stays open.
                    Intent intent = new Intent(activity,
                            Class.forName(activity.targetClass));
                    // The target activity receives the trimmed student number and password as
                    // "stu_no" and "stu_psw".
                    intent.putExtra("stu_no", activity.username);
                    intent.putExtra("stu_psw", activity.password);
                    activity.startActivity(intent);
                    activity.finish();
                } catch (Exception e) {
                    Toast.makeText(activity, "系统错误", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

                break;
            case 202:
                Toast.makeText(activity, "用户名或密码错误", Toast.LENGTH_SHORT)
                        .show();
                break;
            case 999:
                Toast.makeText(
                        activity,
                        "网络异常,请检查网络设置或稍后再试或者检查电脑版教务系统能否正常打开",
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
