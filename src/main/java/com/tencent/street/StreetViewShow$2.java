package com.tencent.street;

import android.os.Handler;
import android.os.Message;

/**
 * Key校验的结果：通过时设好视角，为svid建街景View交给宿主，否则向宿主报告校验失败。
 */
final class StreetViewShow$2 implements Handler.Callback {

    final StreetViewShow outer;
    private final float yaw;
    private final float pitch;
    private final String svid;

    StreetViewShow$2(StreetViewShow outer, float yaw, float pitch, String svid) {
        this.outer = outer;
        this.yaw = yaw;
        this.pitch = pitch;
        this.svid = svid;
    }

    @Override
    public boolean handleMessage(Message msg) {
        synchronized (outer) {
            if (outer.mListener == null) {
                return true;
            }
            if (msg.arg1 == 0) {
                ViewCamera.getInstance().setYaw(yaw);
                ViewCamera.getInstance().setPitch(pitch);
                StreetView view = new StreetView(outer.mContext, svid, outer);
                outer.mListener.onViewReturn(view);
            } else {
                outer.mListener.onAuthFail();
            }
        }
        return true;
    }
}
