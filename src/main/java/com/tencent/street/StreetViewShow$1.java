package com.tencent.street;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Key校验的结果：通过时设好视角并查找最近的街景点，否则向宿主报告校验失败。
 */
final class StreetViewShow$1 implements Handler.Callback {

    final StreetViewShow outer;
    private final Context context;
    private final StreetRequest request;
    private final float yaw;
    private final float pitch;

    StreetViewShow$1(StreetViewShow outer, Context context, StreetRequest request, float yaw, float pitch) {
        this.outer = outer;
        this.context = context;
        this.request = request;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.arg1 == 0) {
            ViewCamera.getInstance().setYaw(yaw);
            ViewCamera.getInstance().setPitch(pitch);
            StreetViewSearch.getInstance().search(context, request, outer);
        } else {
            synchronized (outer) {
                if (outer.mListener != null) {
                    outer.mListener.onAuthFail();
                }
            }
        }
        return true;
    }
}
