package com.tencent.street;

/**
 * 在后台取svid的缩略图，结果经StreetViewShow$3$1交给宿主。
 */
final class StreetViewShow$3 extends Thread {

    final StreetViewShow outer;
    private final String svid;
    private final StreetThumbListener listener;

    StreetViewShow$3(StreetViewShow outer, String svid, StreetThumbListener listener) {
        this.outer = outer;
        this.svid = svid;
        this.listener = listener;
    }

    @Override
    public void run() {
        StreetImageLoader.getInstance().loadThumb(svid, null, new StreetViewShow$3$1(this, listener));
    }
}
