/*
 * Host-side callbacks for authorization failure, network and data errors, load completion and
 * delivery of the created view. The host also supplies its own marker layer through getOverlay.
 */
package com.tencent.street;

import com.tencent.street.overlay.ItemizedOverlay;

/**
 * 宿主程序的街景回调。onViewReturn、onAuthFail和onLoaded在UI线调用，
 * onNetError和onDataError可能在加载线程上调用。
 */
public interface StreetViewListener {

    /** 宿主的标注层，没有时返回null。 */
    ItemizedOverlay getOverlay();

    /** Key校验未通过，不会创建街景。 */
    void onAuthFail();

    void onNetError();

    void onDataError();

    /** 街景加载完毕。 */
    void onLoaded();

    /** 返回街景View，由宿主加入布局。 */
    void onViewReturn(StreetView view);
}
