/*
 * Runnable that the share dialog starts on a new thread; run() hands the prepared bundle to
 * shareToQQ with a fresh QqShareListener that holds this runnable for its toasts.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

import android.os.Bundle;

import com.tencent.tauth.IUiListener;

final class QqShareRunnable implements Runnable {
    private final Bundle bundle;
    final ShareHelper owner;

    QqShareRunnable(final ShareHelper owner, final Bundle bundle) {
        this.owner = owner;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        final IUiListener shareListener = new QqShareListener(this);
        owner.tencent.shareToQQ(owner.shareActivity, bundle, shareListener);
    }
}
