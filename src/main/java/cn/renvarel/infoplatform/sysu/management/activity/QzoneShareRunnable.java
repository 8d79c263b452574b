/*
 * Runnable that the share dialog starts on its own thread; run() passes the ready bundle to
 * shareToQzone with a QzoneShareListener tied back to this runnable for its toasts.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

import android.os.Bundle;

import com.tencent.tauth.IUiListener;

final class QzoneShareRunnable implements Runnable {
    private final Bundle bundle;
    final ShareHelper owner;

    QzoneShareRunnable(final ShareHelper owner, final Bundle bundle) {
        this.owner = owner;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        final IUiListener shareListener = new QzoneShareListener(this);
        owner.tencent.shareToQzone(owner.shareActivity, bundle, shareListener);
    }
}
