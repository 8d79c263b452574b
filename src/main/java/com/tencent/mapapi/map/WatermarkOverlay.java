/*
 * Draws a bitmap overlay pinned near the bottom-left corner of the map view.
 */
package com.tencent.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Point;

final class WatermarkOverlay extends BitmapOverlay {

	public WatermarkOverlay(MapEngine engine, Bitmap bitmap) {
		super(engine, bitmap);
	}

	@Override
	protected final Point getAnchorPoint() {
		int viewHeight = this.owner.controller.getViewHeight();
		// With a view height of 800 and a 30-pixel icon, y is 765: 2 pixels from the left, 5 above
		// the bottom.
		return new Point(2, viewHeight - this.icon.getHeight() - 5); 
	}
	
	// drop the reference to the bitmap
	@Override
	public final void recycle() {
		if ( this.icon != null) {
			this.icon = null;
		}
	}
}
