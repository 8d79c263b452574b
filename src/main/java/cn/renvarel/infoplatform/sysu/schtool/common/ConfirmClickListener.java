/*
 * Positive-button listener for SchtoolFragment's no-timetable prompt. It opens the
 * DigitalSysuLogin screen and passes TeachManage's class name as the "target" extra, so a
 * successful login continues to the teaching-management screen.
 */
package cn.renvarel.infoplatform.sysu.schtool.common;

import android.content.DialogInterface;
import android.content.Intent;

import cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity.TeachManage;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final SchtoolFragment fragment;

    ConfirmClickListener(SchtoolFragment schtoolFragment) {
        this.fragment = schtoolFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(fragment.getActivity(),
                DigitalSysuLogin.class);
        // DigitalSysuLogin reads this extra in onCreate, and LoginHandler later loads it with
        // Class.forName, so it must be a fully qualified class name.
        intent.putExtra("target", TeachManage.class.getName());
        fragment.startActivity(intent);
    }
}
