package com.tencent.mapapi.map;

/**
 * The map's own overlays (watermark): drawn with the time of the frame, and recycled when the
 * map goes away.
 */
abstract class RecyclableOverlay extends Overlay {

	@Override
	public abstract boolean draw(android.graphics.Canvas canvas, MapView mapView, boolean shadow, long when);

	/**
	 * Does nothing by default; subclasses release what they hold.
	 */
	public void recycle() {
	}
}
