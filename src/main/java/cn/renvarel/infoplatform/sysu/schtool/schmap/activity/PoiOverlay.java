/*
 * Map overlay that draws one marker bitmap centred on each POI and resolves taps. onTap projects
 * every POI to screen pixels and picks the closest one within touchSlop. It reports that POI
 * through PoiCallback.onPoiSelected, or calls onCleared when none is close enough.
 */
package cn.renvarel.infoplatform.sysu.schtool.schmap.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.tencent.mapapi.map.MapView;
import com.tencent.mapapi.map.Overlay;
import com.tencent.mapapi.map.Projection;
import com.tencent.mapapi.poi.QPoiInfo;

import java.util.List;

/**
 * 在地图上标出检索到的兴趣点；点到标记时选中它，点在别处时清除选择，经 PoiCallback 通知。
 */
final class PoiOverlay extends Overlay {
	final List<QPoiInfo> pois;
	final Bitmap marker;
	final PoiCallback callback;
	// 点击时离标记中心多少像素以内算点中
	final float touchSlop;

	PoiOverlay(List<QPoiInfo> pois, Bitmap marker, PoiCallback callback, float touchSlop) {
		this.pois = pois;
		this.marker = marker;
		this.callback = callback;
		this.touchSlop = touchSlop;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow pass draws nothing.
		if (shadow)
			return;
		Projection projection = mapView.getProjection();
		for (QPoiInfo poi : pois) {
			Point p = projection.toPixels(poi.point, null);
			canvas.drawBitmap(marker, p.x - marker.getWidth() / 2, p.y - marker.getHeight() / 2, null);
		}
	}

	final void onTap(int x, int y, MapView mapView) {
		Projection projection = mapView.getProjection();
		QPoiInfo nearest = null;
		// Starting at touchSlop makes best both the cut-off and the running minimum. Because of
		// <=, a tie goes to the later POI; for example, with slop 72 and POIs 50 and 30 px away,
		// the 30 px one wins.
		double best = touchSlop;
		for (QPoiInfo poi : pois) {
			Point p = projection.toPixels(poi.point, null);
			double d = Math.hypot(p.x - x, p.y - y);
			if (d <= best) {
				best = d;
				nearest = poi;
			}
		}
		if (nearest == null) {
			callback.onCleared();
		} else {
			callback.onPoiSelected(nearest);
		}
	}
}
