/*
 * Draws a direction arrow as a textured quad turned to a heading around the viewer, with the
 * formatted angle drawn over the arrow image, and turns touches into a level for an
 * ArrowSelectListener. A down inside the hit area marks the arrow pressed and, when long press is
 * enabled, posts message 1 to an ArrowHandler after 300 ms, which sets longPressReady. On up the
 * listener gets a level: from the hold time if the long press became ready, otherwise
 * defaultLevel. Moving more than 20 px from the down point, or a cancel, calls reset, which clears
 * the press and drops any pending timer.
 */
package com.tencent.street.overlay.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.tencent.street.AssetBitmapLoader;
import com.tencent.street.EventDispatcher;
import com.tencent.street.GlUtil;
import com.tencent.street.TextureUtil;
import com.tencent.street.overlay.ArrowSelectListener;
import com.tencent.street.overlay.OverlayBase;

import javax.microedition.khronos.opengles.GL10;

public final class ArrowModel extends OverlayBase
{
	/**
	 * Four corners of a quad one unit wide, lying in the y = 0 plane and running from z = 0 out to
	 * z = -1.5.
	 */
	private static final float[] VERTICES = {
			-0.5f,
			0.0f,
			-1.5f,
			0.5f,
			0.0f,
			-1.5f,
			-0.5f,
			0.0f,
			0.0f,
			0.5f,
			0.0f,
			0.0f
	};
	/**
	 * Two triangles that share the diagonal from vertex 1 to vertex 2 and together cover the quad.
	 */
	private static final short[] INDICES = {
			1, 0, 2,
			2, 3, 1
	};
	/**
	 * Package-private so ArrowHandler can set it once the press has been held for 300 ms.
	 */
	boolean longPressReady;
	/**
	 * Formatted angle drawn on the texture; it is also returned as the texture UID.
	 */
	public String text;
	private float angle;
	private ArrowSelectListener listener;
	private boolean pressed;
	private boolean longPressEnabled;
	/**
	 * Time of the accepted down, used on up to measure how long the press was held.
	 */
	private long pressTime;
	private ArrowHandler handler;
	private float downX;
	private float downY;
	private int defaultLevel;
	
	public ArrowModel(ArrowSelectListener listener, float angle, int defaultLevel)
	{
		this.listener = listener;
		this.angle = angle;
		this.defaultLevel = defaultLevel;
		setVertices(VERTICES);
		setIndices(INDICES);
		text = GlUtil.formatAngle(angle);
		
		AssetBitmapLoader loader = AssetBitmapLoader.getInstance();
		Point imageSize = loader.getImageSize("street_arrow_normal.png");
		
		final int imgWidth = imageSize.x;
		final int imgHeight = imageSize.y;
		
		// The texture is padded to powers of two, so ws and hs are the fraction the image fills; a
		// 100x60 image gives 128x64, ws 0.78125 and hs 0.9375.
		int width = (int) GlUtil.nextPowerOfTwo(imgWidth);
		int height = (int) GlUtil.nextPowerOfTwo(imgHeight);
		
		float ws = (float) imgWidth / width;
		float hs = (float) imgHeight / height;
		
		float[] tcoords = {
				0.0f, 0.0f,
				ws, 0.0f,
				0.0f, hs,
				ws, hs
		};
		setTextureCoordinates(tcoords);
	}
	
	/**
	 * Removing message 1 stops a timer that is still pending from marking a later press as
	 * long-press ready after this one ended.
	 */
	private void reset()
	{
		pressed = false;
		longPressReady = false;
		pressTime = 0;
		EventDispatcher.getInstance().fireEvent(17);
		if (handler != null)
		{
			handler.removeMessages(1);
		}
	}
	
	@Override
	protected final Bitmap getTextureBm(int incident)
	{
		// State 1 uses the pressed image with white text; any other state uses the normal image
		// with blue text.
		int txtcolor = 0xff0379e8;
		String resid = "street_arrow_normal.png";
		switch (incident)
		{
			case 1:
				txtcolor = 0xffffffff;
				resid = "street_arrow_pressed.png";
				break;
			default:
				break;
		}
		
		AssetBitmapLoader loader = AssetBitmapLoader.getInstance();
		Bitmap bitmap = loader.loadBitmap(resid);
		
		String text = this.text;
		float maxWidth = bitmap.getWidth();
		float maxHeight = bitmap.getHeight();
		int padding = 0;
		
		Paint paint = new Paint();
		paint.setColor(txtcolor);
		paint.setTextSize(TextureUtil.dipToPixels(17));
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		float txtHeight = paint.getFontMetrics().bottom - paint.getFontMetrics().top;
		float txtWidth = paint.measureText(text);
		
		// The canvas is grown to fit both image and text, and the image is stretched to that size
		// below so the text never spills outside it.
		maxWidth = Math.max(maxWidth, txtWidth) + padding;
		maxHeight = Math.max(maxHeight, txtHeight) + padding;
		
		int realMaxWidth = (int) Math.ceil(maxWidth);
		int realMaxHeight = (int) Math.ceil(maxHeight);
		
		Bitmap biggerBm = Bitmap.createScaledBitmap(bitmap, realMaxWidth, realMaxHeight, false);
		Bitmap canvasBg = Bitmap.createBitmap(realMaxWidth, realMaxHeight, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(canvasBg);
		canvas.setDensity(0);
		canvas.drawBitmap(biggerBm, 0, 0, new Paint());
		float xPos = realMaxWidth / 2;
		float leftSpace = realMaxHeight - txtHeight;
		// Places the baseline so the text box sits centred vertically: half the spare height above
		// the box's bottom, minus the descent below the baseline.
		float yPos = realMaxHeight - leftSpace / 2 - paint.getFontMetrics().bottom;
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, xPos, yPos, paint);
		
		// The power-of-two bitmap is the one returned; canvasBg is recycled once it has been
		// converted.
		Bitmap pow2Bitmap = TextureUtil.toPowerOfTwo(canvasBg);
		canvasBg.recycle();
		
		return pow2Bitmap;
	}
	
	@Override
	protected final String getTextureUID()
	{
		return this.text;
	}
	
	@Override
	protected final boolean hasTexture()
	{
		return true;
	}
	
	@Override
	protected final boolean onDraw(GL10 gl)
	{
		// Resets the model matrix, turns it by 360 - angle about Y, raises it by 0.2 and moves it
		// 5 units along -Z, then tilts it 25 degrees about X, in that order.
		Matrix.setIdentityM(mModelMatrix, 0);
		rotatef(gl, 360 - angle, 0, 1, 0);
		translatef(gl, 0, 0.2f, -5);
		rotatef(gl, 25, 1, 0, 0);
		
		return isVisibility();
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction();
		float px = event.getX();
		float py = event.getY();
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
				downX = px;
				downY = py;
				long t = System.currentTimeMillis();
				// A hit marks the press, but false is still returned, so the down is not reported
				// as consumed.
				if (testHint(px, py))
				{
					pressed = true;
					
					if (longPressEnabled)
					{
						pressTime = t;
						if (handler == null)
						{
							handler = new ArrowHandler(this);
						}
						handler.sendEmptyMessageDelayed(1, 300);
					}
					return false;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (pressed)
				{
					if (longPressReady)
					{
						// Gives one level per 200 ms held, clamped to 1..10; for example, 1000 ms
						// gives 50 steps, then 500, then 5 (level 5), and 3000 ms gives 150,
						// capped to 100, then 10.
						t = System.currentTimeMillis() - pressTime;
						pressTime = 0;
						EventDispatcher.getInstance().fireEvent(17);
						int maxLevel = 10;
						int holdSteps = (int) (t / 20 * 1);
						t = Math.min(100, holdSteps);
						t *= 10;
						t /= 100;
						t = Math.max(1, Math.round(t));
						t = Math.min(maxLevel, t);
						listener.onSelected((int) t);
					}
					else
					{
						listener.onSelected(defaultLevel);
					}
					// The press state is cleared after every reported selection, and true marks
					// the up as consumed.
					reset();
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Compares squared distance with 400, a 20 px radius; beyond it the case falls
				// through to the cancel case and resets the press.
				float x = px - downX;
				float y = py - downY;
				float delta = x * x + y * y;
				/* 移动距离超出范围时取消按下 */
				if (delta <= 400)
					break;
			case MotionEvent.ACTION_CANCEL:
				reset();
				break;
		}
		return false;
	}
	
	@SuppressWarnings("StringBufferReplaceableByString")
	@Override
	public final String toString()
	{
		// Prefixes the base description with "arrow:".
		StringBuilder sb = new StringBuilder();
		sb.append("arrow:").append(super.toString());
		return sb.toString();
	}
}
