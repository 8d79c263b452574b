/*
 * Draws the street view scene with OpenGL ES and turns touches and dispatcher events into camera
 * moves. Touch and event code never call GL directly; instead they enqueue GlAction objects, and
 * onDrawFrame runs and clears that queue before drawing the frame from the camera's pitch and yaw.
 * Zoom flings and inertial scrolls are kept alive by event 6, fired at the end of every frame,
 * which re-enqueues each animation until it ends. While ready is true, touches are ignored and the
 * tip overlay replaces the normal overlays.
 */
package com.tencent.street;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.nio.IntBuffer;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * StreetViewRenderer paints the StreetView images and overlays as well as additional views.
 * 
 */
public final class StreetViewRenderer implements GLSurfaceView.Renderer,
		View.OnTouchListener, View.OnKeyListener, EventListener, TouchListener {
	/**
	 * Set by event 1 and cleared by resetGesture; while it is true, onTouch returns false and
	 * frames draw tipOverlay.
	 */
	private boolean ready;
	/**
	 * Together with touchDown, and under frameLock, these flags let resetGesture run once both
	 * event 4 (while ready) and event 2 have arrived, in either order.
	 */
	private boolean footholdReady;
	private boolean touchDown;

	private LinkedList pendingActions = new LinkedList();
	private float initialYaw;
	private float initialPitch;
	TipOverlay tipOverlay = new TipOverlay();
	/**
	 * frameLock guards the ready and touch flags in events 2 and 4; stateLock guards flingState
	 * and scrollState.
	 */
	private byte[] frameLock = new byte[1];
	private byte[] stateLock = new byte[1];
	/**
	 * When non-null, the next frame reads back pixels after the scene and before the overlays,
	 * then clears this field.
	 */
	private RenderHook pendingCallback;
	/**
	 * A non-null state means that animation is running; starting another of the same kind is
	 * ignored until event 6 clears it.
	 */
	private FlingState flingState;
	private ScrollState scrollState;

	public StreetViewRenderer() {
	}

	private GestureDetector gestureDetector = new GestureDetector(
			new GestureDetector.SimpleOnGestureListener() {
				// Stores the tap as focusPoint so the zoom orbits around it. Below maximum zoom it
				// animates by getZoomStep, and at maximum zoom by getZoomOffset.
				public final boolean onDoubleTap(MotionEvent event) {
					float x = event.getX();
					float y = event.getY();
					focusPoint = new PointF(x, y);
					if (!ViewCamera.getInstance().isMaxZoom()) {
						zoomOut();
						return false;
					} else {
						zoomIn();
						return false;
					}
				}

				// Returning true consumes ACTION_DOWN through onTouch, so the view keeps
				// delivering the rest of the gesture.
				public final boolean onDown(MotionEvent event) {
					return true;
				}

				public final boolean onFling(MotionEvent event1,
						MotionEvent event2, float velocityX, float velocityY) {
					// Fling velocity in pixels per second is cut to 1/5000 and scaled like a drag
					// before it becomes an inertial scroll.
					startScroll(velocityX / 5000F
							* StreetViewRenderer.getScale(), velocityY / 5000F
							* StreetViewRenderer.getScale());
					return true;
				}

				public final boolean onScroll(MotionEvent event1,
						MotionEvent event2, float distanceX, float distanceY) {
					boolean handled = true;
					if (event1 != null && event2 != null) {
						float dragX = Math.abs(event2.getX() - event1.getX());
						float dragY = Math.abs(event2.getY() - event1.getY());
						PointF point = new PointF(distanceX, distanceY);
						// Locks movement to one axis when the drag is over five times longer on
						// the other. For example, dx 100 and dy 10 give a ratio of 10, so the
						// pitch change is dropped.
						if (dragY > 0.0F && dragX / dragY > 5F) {
							point.y = 0.0F;
						} else if (dragX > 0.0F && dragY / dragX > 5F) {
							point.x = 0.0F;
						}
						float yawDelta = StreetViewRenderer.getScale() * point.x;
						float pitchDelta = StreetViewRenderer.getScale() * point.y;
						// Scaled steps of magnitude 0.1 or less are treated as zero.
						float yawStep = Math.abs(yawDelta) <= 0.1F ? 0.0F : yawDelta;
						float pitchStep = Math.abs(pitchDelta) <= 0.1F ? 0.0F : pitchDelta;
						ViewCamera.getInstance().addPitch(pitchStep);
						ViewCamera.getInstance().addYaw(yawStep);
					} else {
						handled = false;
					}
					return handled;
				}

				public final boolean onSingleTapConfirmed(MotionEvent event) {
					float x = event.getX();
					float y = event.getY();
					// StreetManager gets the tap first; an unhandled tap fires event 19.
					boolean tapped = StreetManager.getInstance().onTap(x, y);
					if (!tapped) {
						EventDispatcher.getInstance().fireEvent(19);
					}
					return true;
				}
			});

	private TouchHandler touchHandler = new TouchHandler(this);

	/**
	 * Camera units per screen pixel, computed as zoom over viewport height (viewport[3]). Zoom 60
	 * on a 600-pixel-tall view gives 0.1.
	 */
	static float getScale() {
		return ViewCamera.getInstance().getZoom()
				/ ViewCamera.getInstance().getViewport()[3];
	}

	/**
	 * The flags are cleared at once on the calling thread. Texture release, zoom reset and cache
	 * trimming go through the queue because they need the GL context.
	 */
	private void resetGesture() {
		footholdReady = false;
		touchDown = false;
		ready = false;
		enqueue(new GlAction() {
			public final void draw(GL10 gl) {
				tipOverlay.releaseTexture(gl);
				ViewCamera.getInstance().resetZoom(gl);
				StreetManager.getInstance().trimCache();
				StreetView.sendMessage(2);
			}
		});
		requestRedraw();
	}

	private static void requestRedraw() {
		EventDispatcher.getInstance().fireEvent(20);
	}

	private void enqueue(GlAction action) {
		synchronized (pendingActions) {
			pendingActions.add(action);
		}
	}

	/**
	 * Only sets the clear color; the buffers themselves are cleared by glClear in onDrawFrame.
	 */
	private static void clearScreen(GL10 gl) {
		gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
	}

	/**
	 * Uses the midpoint of the two pointers, so pinch zoom orbits around the centre of the
	 * fingers.
	 */
	public final void setFocusPoint(float x1, float y1, float x2, float y2) {
		float x = (x1 + x2) / 2F;
		float y = (y1 + y2) / 2F;
		focusPoint = new PointF(x, y);
	}

	public final void clearFocusPoint() {
		focusPoint = null;
	}

	PointF focusPoint;

	public final void zoomIn() {
		float offset = ViewCamera.getInstance().getZoomOffset();
		if (offset != 0.0F) {
			startFling(offset);
		}
	}

	public final void zoomOut() {
		float step = ViewCamera.getInstance().getZoomStep();
		if (step != 0.0F) {
			startFling(step);
		}
	}

	/**
	 * velocity is a tenth of the requested amount and totalDistance is its absolute value.
	 * travelled sums the absolute eased steps until event 6 sees it reach totalDistance.
	 */
	final static class FlingState {
		long startTime;
		float velocity;
		float totalDistance;
		float travelled;

		private FlingState() {
		}
	}

	private GlAction createFlingAction(final FlingState flingState) {
		return new GlAction() {
			public final void draw(GL10 gl) {
				// Each frame's step comes from Easing.computeEase for the milliseconds since
				// startTime, with a 300 ms duration.
				double value = Easing.computeEase(System.currentTimeMillis()
						- flingState.startTime, 0.0F, flingState.velocity, 300L);
				flingState.travelled = (float) ((double) flingState.travelled + Math
						.abs(value));
				if (focusPoint != null) {
					ViewCamera.getInstance().orbitTo(gl, (float) value,
							focusPoint.x, focusPoint.y);
				} else {
					ViewCamera.getInstance().zoom(gl, (float) value);
				}
			}
		};
	}

	/**
	 * -1 marks an axis as having no motion; startScroll sets the weaker axis to -1, and cancel
	 * sets both.
	 */
	final static class ScrollState {
		long startTime;
		float startVelocity;
		float currentOffset;

		private ScrollState() {
		}

		final void cancel() {
			startVelocity = -1.0F;
			currentOffset = -1.0F;
		}
	}

	private GlAction createScrollAction(final ScrollState scrollState) {
		return new GlAction() {
			public final void draw(GL10 gl) {
				long difference = System.currentTimeMillis()
						- scrollState.startTime;
				// Both axes share one start time and a 500 ms duration, which matches the cutoff
				// in event 6; the eased value is negated before it is added.
				if (scrollState.startVelocity != -1.0F) {
					double value = Easing.computeEase(difference,
							scrollState.startVelocity,
							-scrollState.startVelocity, 500L);
					ViewCamera.getInstance().addYaw((float) -value);
				}
				if (scrollState.currentOffset != -1.0F) {
					double value = Easing.computeEase(difference,
							scrollState.currentOffset,
							-scrollState.currentOffset, 500L);
					ViewCamera.getInstance().addPitch((float) -value);
				}
			}
		};
	}

	private void startFling(float velocity) {
		synchronized (stateLock) {
			if (flingState == null) {
				flingState = new FlingState();
				flingState.startTime = System.currentTimeMillis();
				flingState.velocity = velocity / 10F;
				flingState.travelled = 0F;
				flingState.totalDistance = Math.abs(velocity);
				enqueue(createFlingAction(flingState));
			}
		}
	}

	/**
	 * Distances are scaled by the current zoom, and then only the larger axis is kept. For
	 * example, x 2 and y 0.5 make y -1, so only yaw animates; equal magnitudes keep both axes.
	 */
	public final void startScroll(float distanceX, float distanceY) {
		float velocityX;
		float velocityY;
		synchronized (stateLock) {
			if (scrollState == null) {
				float zoom = ViewCamera.getInstance().getZoom();
				velocityX = distanceX * zoom;
				velocityY = distanceY * zoom;
				if (Math.abs(velocityX) > Math.abs(velocityY)) {
					velocityY = -1F;
				} else if (Math.abs(velocityY) > Math.abs(velocityX)) {
					velocityX = -1F;
				}
				long currentTime = System.currentTimeMillis();
				scrollState = new ScrollState();
				scrollState.startTime = currentTime;
				scrollState.startVelocity = velocityX;
				scrollState.currentOffset = velocityY;
				enqueue(createScrollAction(scrollState));
			}
		}
	}

	/**
	 * Reads the viewport-sized frame and returns null when the bitmap cannot be created, including
	 * on out of memory.
	 */
	private static Bitmap captureBitmap(GL10 gl) {
		Bitmap bitmap = null;
		int[] viewport = ViewCamera.getInstance().getViewport();
		int width = viewport[2];
		int height = viewport[3];
		int[] pixels = new int[width * height];
		int[] flipped = new int[width * height];
		IntBuffer intBuffer = IntBuffer.wrap(pixels);
		intBuffer.position(0);
		gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
		// swap red and blue channels and flip the rows vertically
		for (int i = 0; i < height; i++)
			for (int j = 0; j < width; j++) {
				// Keeps alpha and green, swaps bits 0-7 with bits 16-23, and writes row i to row
				// height-1-i because GL rows start at the bottom. For example, 0xFF112233 becomes
				// 0xFF332211.
				int pixel = pixels[i * width + j];
				int alphaGreen = 0xff00ff00 & pixel;
				int blue = 0xff & pixel >> 16;
				int red = 0xff0000 & pixel << 16;
				flipped[(height - i - 1) * width + j] = alphaGreen | red | blue;
			}

		try {
			bitmap = Bitmap.createBitmap(flipped, width, height,
					android.graphics.Bitmap.Config.RGB_565);
		} catch (Exception exception) {
		} catch (OutOfMemoryError outofmemoryerror) {
		}
		return bitmap;
	}

	/**
	 * Runs whenever the GL context is created or recreated, so fixed state such as the depth test
	 * and alpha blending is set here and StreetManager is handed the new context.
	 */
	public final void onSurfaceCreated(GL10 gl, EGLConfig eglconfig) {
		clearScreen(gl);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glClearDepthf(1.0F);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		gl.glEnable(GL10.GL_LINE_SMOOTH);
		gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
		StreetManager.getInstance().releaseGl(gl);
	}

	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		ViewCamera.getInstance().setViewport(gl, width, height);
		// The perspective uses the surface aspect ratio, with near plane 1 and far plane 1500; a
		// 1080 by 1920 surface gives 0.5625.
		ViewCamera.getInstance().setPerspective(gl, (float) width / (float) height, 1.0F, 1500F);
		tipOverlay.layout();
		EventDispatcher.getInstance().fireEvent(20);
	}

	public final void onDrawFrame(GL10 gl) {
		// Queued actions run first, under the queue lock, so camera and texture changes from other
		// threads land before this frame is drawn.
		synchronized (pendingActions) {
			for (int i = 0; i < pendingActions.size(); i++)
				((GlAction) pendingActions.get(i)).draw(gl);

			pendingActions.clear();
		}
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		clearScreen(gl);
		gl.glFrontFace(GL10.GL_CCW);
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glCullFace(GL10.GL_BACK);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		float yaw = ViewCamera.getInstance().getYaw();
		float pitch = ViewCamera.getInstance().getPitch();
		if (initialYaw == 0.0F)
			initialYaw = yaw;
		if (initialPitch == 0.0F)
			initialPitch = pitch;
		// The view matrix is rebuilt every frame in this order: reset, pitch, yaw, then shiftView,
		// all before StreetManager draws.
		ViewCamera.getInstance().resetView(gl);
		ViewCamera.getInstance().rotate(gl, pitch, 1.0F, 0.0F);
		ViewCamera.getInstance().rotate(gl, yaw, 0.0F, 1.0F);
		ViewCamera.getInstance().shiftView(gl);
		StreetManager.getInstance().drawFrame(gl);
		if (pendingCallback != null) {
			captureBitmap(gl);
			pendingCallback = null;
		}
		// In ready mode, the tip overlay replaces StreetManager's overlays.
		if (ready)
			tipOverlay.draw(gl);
		else
			StreetManager.getInstance().drawOverlays(gl);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisable(GL10.GL_CULL_FACE);
		// Firing event 6 after every frame is what drives fling and scroll continuation in
		// onEvent.
		EventDispatcher.getInstance().fireEvent(6);
	}

	/**
	 * Outside ready mode, a touch first cancels any inertial scroll. Then StreetManager,
	 * touchHandler and the gesture detector are tried in turn until one handles the touch, and a
	 * redraw is always requested.
	 */
	public final boolean onTouch(View view, MotionEvent event) {
		// 没有定位时，
		if (!ready) {
			synchronized (stateLock) {
				if (scrollState != null) {
					scrollState.cancel();
					scrollState = null;
				}
			}
			boolean handled = StreetManager.getInstance().onTouch(event);
			if (!handled)
				handled = touchHandler.onTouch(event);
			if (!handled)
				handled = gestureDetector.onTouchEvent(event);
			requestRedraw();
			return handled;
		}
		return false;
	}

	public final boolean onKey(View view, int keyCode, KeyEvent keyevent) {
		return false;
	}

	public final void registerEvents() {
		EventDispatcher.getInstance().addListener(1, this);
		EventDispatcher.getInstance().addListener(2, this);
		EventDispatcher.getInstance().addListener(4, this);
		EventDispatcher.getInstance().addListener(8, this);
		EventDispatcher.getInstance().addListener(13, this);
		EventDispatcher.getInstance().addListener(6, this);
		// Zoom reset is queued because it needs the GL context; a view that is already ready is
		// also reset.
		enqueue(new GlAction() {
			public final void draw(GL10 gl) {
				ViewCamera.getInstance().resetZoom(gl);
			}
		});
		if (ready)
			resetGesture();
	}

	/**
	 * Runs on whichever thread fires the event, so GL work is queued instead of done here.
	 */
	public final void onEvent(int eventId, Object eventData) {
		switch (eventId) {
		default:
			break;
		case 1:
			// Event 1 carries a float pair that positions the tip overlay, and it switches the
			// view to ready mode.
			float[] values = (float[]) eventData;
			float x = values[0];
			float y = values[1];
			tipOverlay.updateView(x, y,
					ViewCamera.getInstance().getPitch());
			ready = true;
			requestRedraw();
			break;
		case 13:
			// Event 13 carries a Foothold and a TextureCache; the foothold update needs GL, so it
			// is queued.
			Object[] objects = (Object[]) eventData;
			final Foothold foothold = (Foothold) objects[0];
			final TextureCache textureCache = (TextureCache) objects[1];
			enqueue(new GlAction() {
				public final void draw(GL10 gl) {
					foothold.update(gl, textureCache);
				}
			});
			requestRedraw();
			break;
		case 4:
			StreetView.sendMessage(2);
			StreetView.sendMessage(17);
			synchronized (frameLock) {
				// footholdReady is set only while ready, and if event 2 came earlier the gesture
				// is reset now.
				if (ready) {
					footholdReady = true;
					if (touchDown)
						resetGesture();
				}
			}
			requestRedraw();
			break;
		case 2:
			synchronized (frameLock) {
				touchDown = true;
				// If event 4 has not yet arrived in ready mode, message 1 is sent instead and the
				// reset waits for event 4.
				if (footholdReady)
					resetGesture();
				else if (touchDown && !footholdReady)
					StreetView.sendMessage(1);
			}
			break;
		case 8:
			zoomOut();
			break;
		case 6:
			synchronized (stateLock) {
				// A fling ends when travelled reaches totalDistance, which also drops focusPoint,
				// and a scroll ends 500 ms after it started. Otherwise each animation is re-queued
				// and another frame is requested.
				if (flingState != null) {
					if (flingState.travelled >= flingState.totalDistance) {
						flingState = null;
						focusPoint = null;
					} else {
						enqueue(createFlingAction(flingState));
						requestRedraw();
					}
				}
				if (scrollState != null) {
					if (System.currentTimeMillis() - scrollState.startTime > 500L) {
						scrollState = null;
					} else {
						enqueue(createScrollAction(scrollState));
						requestRedraw();
					}
				}
			}
			break;
		}
	}

	public final boolean onScale(double distance) {
		// A pinch distance becomes a zoom offset proportional to the zoom range over 720; distance
		// 80 with range 90 gives -10.
		final float offset = (float) ((-distance) * (ViewCamera
				.getInstance().getZoomRange() / 720F));
		enqueue(new GlAction() {
			public final void draw(GL10 gl) {
				if (focusPoint != null) {
					ViewCamera.getInstance().orbitTo(gl, offset, focusPoint.x,
							focusPoint.y);
				} else {
					ViewCamera.getInstance().zoom(gl, offset);
				}
			}
		});
		return true;
	}

	/**
	 * Removes the same six event ids that registerEvents added.
	 */
	public final void unregisterEvents() {
		EventDispatcher.getInstance().removeListener(1, this);
		EventDispatcher.getInstance().removeListener(2, this);
		EventDispatcher.getInstance().removeListener(4, this);
		EventDispatcher.getInstance().removeListener(8, this);
		EventDispatcher.getInstance().removeListener(6, this);
		EventDispatcher.getInstance().removeListener(13, this);
	}
}
