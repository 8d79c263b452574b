/*
 * Background thread that runs one login through JwxtClient and reports the outcome to
 * DigitalSysuLogin's handler as a message code. It sends 201 for a "SUCCESS" result, 202 for
 * "WRONG", and 999 for any other result or when hasSession() is false.
 */
package cn.renvarel.infoplatform.sysu.schtool.common;

import cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable.JwxtClient;

final class LoginThread extends Thread {
    final DigitalSysuLogin activity;

    LoginThread(DigitalSysuLogin activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (JwxtClient.hasSession()) {
            String result = JwxtClient.login();
            if ("SUCCESS".equals(result)) {
                // Set before the message is posted, so SchtoolFragment's teaching-management tile
                // skips the login screen from then on.
                JwxtClient.isLoggedIn = true;
                activity.handler.sendEmptyMessage(201);
            } else if ("WRONG".equals(result)) {
                activity.handler.sendEmptyMessage(202);
            } else {
                activity.handler.sendEmptyMessage(999);
            }
        } else {
            activity.handler.sendEmptyMessage(999);
        }
    }
}
