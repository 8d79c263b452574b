/*
 * Draws a translucent blue circle of a given radius in meters around a map point, with an optional
 * bitmap centered on it. setCenter and setRadius only store state and draw reads it on every map
 * redraw, so nothing is drawn until setCenter has been called at least once.
 */
package cn.renvarel.infoplatform.sysu.schtool.schmap.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;

import com.tencent.mapapi.map.GeoPoint;
import com.tencent.mapapi.map.MapView;
import com.tencent.mapapi.map.Overlay;
import com.tencent.mapapi.map.Projection;

final class CircleOverlay extends Overlay {

	final MapSchool school;
	GeoPoint center;
	Bitmap icon;
	float radius = 0;

	public CircleOverlay(MapSchool mapschool, Bitmap bitmap) {
		super();
		this.school = mapschool;
		this.icon = bitmap;
	}

	public final void setCenter(double longitude, double latitude) {
		if (center == null) {
			// Degrees are scaled to millionths and truncated by the int cast, so latitude 23.5
			// becomes 23500000. The first call creates the GeoPoint (latitude first) and later
			// calls update that same object in place.
			center = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
		} else {
			center.setLatitudeE6((int) (latitude * 1E6));
			center.setLongitudeE6((int) (longitude * 1E6));
		}
	}

	public final void setRadius(float radius) {
		this.radius = radius;
	}

	@Override
	public final void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		if (center != null) {
			Projection projection = mapView.getProjection();
			Paint paint = new Paint();
			Point point = projection.toPixels(center, null);
			// setColor sets the full ARGB value, so each setAlpha must come after it. The default
			// fill style paints a faint interior first, then STROKE paints a more opaque outline
			// at the same pixel radius.
			paint.setColor(Color.BLUE);
			// Filled circle
			paint.setAlpha(8);
			paint.setAntiAlias(true);
			// 圆的半径换算成像素
			float pixelRadius = projection.metersToEquatorPixels(radius);
			canvas.drawCircle(point.x, point.y, pixelRadius, paint);
			// Stroke circle
			paint.setStyle(Style.STROKE);
			paint.setAlpha(100);
			canvas.drawCircle(point.x, point.y, pixelRadius, paint);
			if (icon != null) {
				paint.setAlpha(255);
				// The bitmap is shifted left and up by half its width and height, so its center
				// sits on the point.
				canvas.drawBitmap(icon, point.x - icon.getWidth() / 2, point.y - icon.getHeight() / 2, paint);
			}
		}
	}
}
