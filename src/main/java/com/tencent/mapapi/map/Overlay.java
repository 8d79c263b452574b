package com.tencent.mapapi.map;

import android.graphics.Canvas;

/**
 * 地图覆盖物：MapView 每帧先以 shadow=true、再以 shadow=false 调用 draw。
 */
public class Overlay {

	public Overlay() {
	}

	/** draws nothing; subclasses draw their content */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** draws the overlay for the frame at when; true asks for another frame */
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		// The timed draw falls back to the plain draw, and returning false asks for no further
		// frame.
		draw(canvas, mapView, shadow);
		return false;
	}
}
