/*
 * Example host activity: it requests the nearest panorama within a radius and implements the
 * listener to receive the view and status changes. onCreate starts the request, onViewReturn adds
 * the returned view to the container, and onDestroy releases the shared StreetViewShow instance.
 */
package com.tencent.street.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.renvarel.infoplatform.sysu.R;

import com.tencent.street.StreetView;
import com.tencent.street.StreetViewListener;
import com.tencent.street.StreetViewShow;
import com.tencent.street.map.basemap.GeoPoint;
import com.tencent.street.overlay.ItemizedOverlay;

/**
 * 使用街景库的示例：请求离一个地点最近的街景，把返回的StreetView放进布局，并显示加载状态。
 */
public class StreetExampleActivity extends Activity implements StreetViewListener {

    /** 中山大学南校区，逸仙路。 */
    static final GeoPoint POINT = new GeoPoint(23096600, 113298800);
    /** 查找半径，米。 */
    static final int RADIUS = 100;
    static final String KEY = "street-example";

    FrameLayout container;
    TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.street_example);
        container = (FrameLayout) findViewById(R.id.street_container);
        status = (TextView) findViewById(R.id.street_status);
        status.setText(R.string.street_status_checking);
        // The activity is passed as both the context and the listener; the two 0F values and the
        // key go to the library unchanged.
        StreetViewShow.getInstance().showStreetView(this, POINT, RADIUS, this, 0F, 0F, KEY);
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy so the library is released while the activity still
        // exists.
        StreetViewShow.getInstance().destory();
        super.onDestroy();
    }

    private void show(final int text) {
        // Some listener callbacks may arrive on a loading thread, so every status change is posted
        // to the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                status.setText(text);
            }
        });
    }

    public ItemizedOverlay getOverlay() {
        // No marker layer is supplied.
        return null;
    }

    public void onAuthFail() {
        show(R.string.street_status_auth_fail);
    }

    public void onNetError() {
        show(R.string.street_status_net_error);
    }

    public void onDataError() {
        show(R.string.street_status_data_error);
    }

    public void onLoaded() {
        show(R.string.street_status_loaded);
    }

    public void onViewReturn(StreetView view) {
        // The view fills the container; the status then shows loading, and onLoaded replaces it
        // later.
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        show(R.string.street_status_loading);
    }
}
