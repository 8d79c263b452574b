/*
 * Dialog button listener that only dismisses the dialog it belongs to; SchtoolFragment sets it as
 * the negative button of its no-timetable prompt.
 */
package cn.renvarel.infoplatform.sysu.schtool.common;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final SchtoolFragment fragment;

    CancelClickListener(SchtoolFragment schtoolFragment) {
        this.fragment = schtoolFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
