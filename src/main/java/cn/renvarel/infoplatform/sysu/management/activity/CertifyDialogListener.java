/*
 * Handles the confirm button of the certification dialog. It copies the typed account and password
 * into the fragment. When both are non-empty, it shows the loading dialog, stores them in the
 * static JwxtClient fields and starts the check thread; otherwise it shows a toast.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable.JwxtClient;

final class CertifyDialogListener implements DialogInterface.OnClickListener {
    final UserManageFragment fragment;

    CertifyDialogListener(final UserManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        fragment.inputUserNo = fragment.userNoInput.getText().toString();
        fragment.inputPwd = fragment.pwdInput.getText().toString();
        if (!fragment.inputUserNo.isEmpty() && !fragment.inputPwd.isEmpty()) {
            fragment.loadingDialog.show();
            JwxtClient.username = fragment.inputUserNo;
            JwxtClient.password = fragment.inputPwd;
            fragment.startCertification();
        } else {
            Toast.makeText(fragment.getActivity(), "不能为空!", Toast.LENGTH_SHORT).show();
        }
        // Both text fields are cleared on every path, so the next showing of the dialog starts
        // empty whether or not a check was started.
        fragment.userNoInput.setText("");
        fragment.pwdInput.setText("");
    }
}
