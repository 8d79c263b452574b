/*
 * Reports the result of a QQ share as toasts on the activity reached through the runnable's
 * ShareHelper: success, error with the SDK's message, or cancel.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

final class QqShareListener implements IUiListener {
    final QqShareRunnable owner;

    QqShareListener(final QqShareRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(final JSONObject response) {
        Toast.makeText(owner.owner.activity, "成功分享", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(final UiError uiError) {
        Toast.makeText(owner.owner.activity, "错误"
                + uiError.errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        // A cancel stays silent when the helper's shareType is 5; any other type shows the cancel
        // toast.
        if (owner.owner.shareType != 5) {
            Toast.makeText(owner.owner.activity, "取消分享", Toast.LENGTH_SHORT).show();
        }
    }
}
