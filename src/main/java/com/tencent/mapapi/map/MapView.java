/*
 * A custom View hosting the map: the constructor builds the engine and the public controller and
 * projection around it, drawing is handed to the engine, and touches go to a gesture detector
 * where a drag pans the centre and a double tap starts a zoom-in at the tapped point. Detaching
 * the view from its window destroys the engine.
 */
package com.tencent.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图视图：放在布局中，显示瓦片和覆盖物；拖动平移，双击放大。
 */
public class MapView extends View {

	private final MapEngine engine;
	private final MapController controller;
	private final Projection projection;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final GestureDetector gestures;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		engine = new MapEngine(this, context);
		controller = new MapController(engine);
		projection = new Projection(engine);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event lets the detector go on to report scrolls and double
				// taps.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx and dy are the last finger movement reversed, so the centre moves opposite to
				// the finger and the map content follows it.
				engine.map.scrollBy(dx, dy);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Animation is marked before the zoom starts; if zoomInTo declines, clearing the
				// mark makes MapState lay the map out again with tile requests.
				engine.map.setAnimating(true);
				if (!engine.animator.zoomInTo((int) e.getX(), (int) e.getY())) {
					engine.map.setAnimating(false);
				}
				return true;
			}
		});
	}

	/** the engine, for the library's own overlays */
	final MapEngine getEngine() {
		return engine;
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	/** the map moved: route overlays build their path again */
	final void notifyRedraw() {
		for (int i = 0; i < overlays.size(); i++) {
			Overlay overlay = overlays.get(i);
			if (overlay instanceof QRouteOverlay) {
				((QRouteOverlay) overlay).clearRoutePath();
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size changes which tiles are visible, so the map is laid out again at once.
		engine.controller.refresh(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		engine.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The engine's stopped flag makes a repeated detach do nothing further.
		engine.destroy();
	}
}
