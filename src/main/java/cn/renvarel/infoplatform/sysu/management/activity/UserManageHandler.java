/*
 * Turns results from the update checker and the fragment's worker threads into changes on
 * UserManageFragment, on the thread whose looper created the handler. The loading dialog is
 * dismissed first for any message. The codes used are the checker's update-available and
 * up-to-date constants, 407 for showing the saved avatar, 801 and 802 for certification success
 * and failure, and 202 for a wrong account or password.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.renvarel.infoplatform.sysu.main.activity.MyApplication;
import cn.renvarel.infoplatform.sysu.main.custom.UpdateChecker;

import java.io.File;

final class UserManageHandler extends Handler {
    final UserManageFragment fragment;

    UserManageHandler(final UserManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragment.loadingDialog.isShowing()) {
            fragment.loadingDialog.dismiss();
        }
        switch (msg.what) {
            case UpdateChecker.UPDATE_AVAILABLE:
                // updateChecker is null until the check-update button has been clicked in this
                // fragment.
                if (fragment.updateChecker != null) {
                    fragment.updateChecker.showUpdateDialog();
                }
                break;
            case UpdateChecker.UP_TO_DATE:
                Toast.makeText(fragment.getActivity(), "恭喜您，已经是最新版本",
                        Toast.LENGTH_SHORT).show();
                break;
            case 407:
                // Reads avatarPath from the currentUser captured at the last refresh and also
                // records it for the avatar detail screen.
                fragment.avatarImage.setImageURI(Uri.fromFile(new File(
                        fragment.currentUser.avatarPath)));
                fragment.headImgPath = fragment.currentUser.avatarPath;
                break;
            case 801:// 认证成功
                Toast.makeText(fragment.getActivity(), "认证成功", Toast.LENGTH_SHORT)
                        .show();
                // On success the shared user is marked with "1", saved through UserInfoStore and
                // redrawn, and only then is syncUserInfo started.
                final UserInfo user = MyApplication.getInstance()
                        .getUserInfo();
                user.certificated = "1";
                final UserInfoStore store = new UserInfoStore(fragment.getActivity());
                store.saveUserInfo(MyApplication.getInstance().getUserInfo());
                fragment.refreshUserInfo();
                fragment.syncUserInfo();
                break;
            case 802:// 认证失败
                Toast.makeText(fragment.getActivity(), "认证失败,请检查网络连接或稍后再试",
                        Toast.LENGTH_SHORT).show();
                break;
            case 202:
                Toast.makeText(fragment.getActivity(), "用户名或密码错误",
                        Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }
}
