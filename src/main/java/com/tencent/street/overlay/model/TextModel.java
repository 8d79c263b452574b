/*
 * Draws a text label with one character per row, white with a black outline, as a texture on a
 * quad turned to a heading around the viewer. The constructor renders the text once to measure it,
 * sets the quad's length from the bitmap height and sets texture coordinates for the padded size,
 * then recycles that bitmap. getTextureBm renders the text again for the texture itself. draw
 * tints the label half-transparent grey and then sets the colour back.
 */
package com.tencent.street.overlay.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.Matrix;

import com.tencent.street.GlUtil;
import com.tencent.street.TextureCache;
import com.tencent.street.TextureUtil;
import com.tencent.street.overlay.OverlayBase;

import javax.microedition.khronos.opengles.GL10;

public final class TextModel extends OverlayBase
{
	/**
	 * An instance copy because the constructor changes the z of the first two vertices; the quad
	 * is 0.4 wide in the y = 0 plane.
	 */
	private final float[] vertices = {
			-0.2f,
			0.0f,
			0.0f,
			0.2f,
			0.0f,
			0.0f,
			-0.2f,
			0.0f,
			0.0f,
			0.2f,
			0.0f,
			0.0f
	};
	private final short[] indices = {
			1, 0, 2,
			2, 3, 1
	};
	private String text;
	private float angle;
	
	public TextModel(String text, float angle)
	{
		this.angle = angle;
		this.text = text;
		
		Bitmap bitmap = renderText(text);
		
		// The quad's length follows the bitmap height, 0.002 units per pixel; a 500 px tall bitmap
		// gives 1.0.
		float scale = bitmap.getHeight() * 0.002f;
		vertices[2] = -scale;
		vertices[5] = -scale;
		
		setVertices(vertices);
		setIndices(indices);
		
		int bmWidth = bitmap.getWidth();
		int bmHeight = bitmap.getHeight();
		
		float spotW = GlUtil.nextPowerOfTwo(bmWidth);
		float spotH = GlUtil.nextPowerOfTwo(bmHeight);
		
		float mw = bitmap.getWidth();
		float mh = bitmap.getHeight();
		
		float ws = mw / spotW;
		float hs = mh / spotH;
		
		bitmap.recycle();
		
	/* 加入材质 */
		float mcoord[] = {
				0.0f, 0.0f,
				ws, 0.0f,
				0.0f, hs,
				ws, hs
		};
		setTextureCoordinates(mcoord);
	}
	
	/**
	 * 将字符逐个竖排渲染到Bitmap
	 */
	private static Bitmap renderText(String text)
	{
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// Both paints stroke the glyphs; the black outline paint is 2 px wider and is drawn first,
		// so a black border shows around the white strokes.
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xffffffff);
		paint.setTextSize(TextureUtil.dipToPixels(100));
		
		Paint outlinePaint = new Paint(paint);
		outlinePaint.setColor(0xff000000);
		outlinePaint.setStrokeWidth(paint.getStrokeWidth() + 2);
		
		Paint.FontMetrics metrics = outlinePaint.getFontMetrics();
		float realHeight = metrics.bottom - metrics.top;
		// Width comes from the widest character, since the characters are stacked one per row.
		float realWidth = 0;
		for (int i = 0; i < text.length(); i++)
		{
			realWidth = Math.max(realWidth, outlinePaint.measureText(text.substring(i, i + 1)));
		}
		
		// Each row is given realHeight + 2 plus a 4 px margin; three characters with realHeight
		// 120 give 370 px.
		int txtHeight = (int) Math.ceil(text.length() * (realHeight + 2) + 4);
		int txtWidth = (int) Math.ceil(realWidth + 4);
		
		
		// Starting the baseline at -top puts the top of the first glyph at y = 0.
		float offset = 0 - metrics.top;
		Bitmap target = Bitmap.createBitmap(txtWidth, txtHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		for (int i = 0; i < text.length(); i++)
		{
			String str = String.valueOf(text.charAt(i));
			canvas.drawText(str, 2, offset, outlinePaint);
			canvas.drawText(str, 2, offset, paint);
			offset += realHeight;
		}
		
		return target;
	}
	
	@Override
	protected final boolean canbeTestHint()
	{
		return false;
	}
	
	@Override
	public final void draw(GL10 gl, TextureCache cache)
	{
		// The colour is set back to opaque white after drawing.
		setColor(0.5f, 0.5f, 0.5f, 0.5f);
		super.draw(gl, cache);
		setColor(1.0f, 1.0f, 1.0f, 1.0f);
	}
	
	@Override
	protected final Bitmap getTextureBm(int incident)
	{
		Bitmap textBitmap = renderText(this.text);
		Bitmap pow2Bitmap = TextureUtil.toPowerOfTwo(textBitmap);
		textBitmap.recycle();
		return pow2Bitmap;
	}
	
	@Override
	protected final String getTextureUID()
	{
		// The text is the texture key, so labels with equal text share a texture.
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
		Matrix.setIdentityM(mModelMatrix, 0);
		// Turns by 360 - angle about Y, then raises the label 0.1 and moves it 1.5 units along -Z.
		rotatef(gl, 360 - angle, 0, 1, 0);
		translatef(gl, 0, 0.1f, -1.5f);
		return isVisibility();
	}
}
