/*
 * Reports the outcome of a Qzone share as toasts on the helper's activity, reached through the
 * runnable's owner: success, error with the SDK's message, or cancel.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

final class QzoneShareListener implements IUiListener {
    final QzoneShareRunnable owner;

    QzoneShareListener(final QzoneShareRunnable owner) {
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
        // Unlike the QQ listener, a cancel here shows its toast for every share type.
        Toast.makeText(owner.owner.activity, "取消分享", Toast.LENGTH_SHORT).show();
    }
}
