/*
 * Lets the street view report to an outside listener that overlays are ready, that network or
 * parse failures happened, and that loading finished.
 */
package com.tencent.street;

import com.tencent.street.overlay.OverlayManager;

/**
 * StreetView向外报告加载过程的接口。
 */
public interface OverlayLoader {

    /** 覆盖物已建好，可加入宿主的覆盖物。 */
    void onLoadOverlay(OverlayManager manager);

    boolean onNetException();

    boolean onParserException();

    void onStreetLoaded();
}
