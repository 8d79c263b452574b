package com.tencent.street;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.io.InputStream;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 
 * MapTile represent one maptile of StreetViewScene.
 * 
 * 
 */
public final class MapTile extends RenderableMesh implements ImageCallback {

	public MapTile(String tileId, float[] vertices, short[] indices,
			float[] textureCoords, float[] altTextureCoords, Point tileIndex,
			int level) {
		this.tileId = tileId;
		this.tileIndex = tileIndex;
		this.level = level;
		// Two coordinate sets: per-tile 0..1 and the alternate set over the whole image;
		// uploadTexture and drawTile choose between them.
		this.texCoordBuffer = FloatBufferUtil.toFloatBuffer(textureCoords);
		this.altTexCoordBuffer = FloatBufferUtil.toFloatBuffer(altTextureCoords);
		// A zero-length array used only as the monitor guarding bitmap and disposed.
		this.lock = new byte[0];
		setVertices(vertices);
		setIndices(indices);
	}

	/** invoke this method when process need to dispose this map tile. **/
	public void dispose() {
		disposed = true;
	}

	/**
	 * check this maptile is disposed
	 */
	public boolean isDisposed() {
		return disposed;
	}

	/**
	 * check this maptile is visible based the frustum planes.
	 * 
	 * @param planes
	 *            frustum planes
	 * @return true,this maptile is visible, others false.
	 */
	public boolean isVisible(float[][] planes) {
		return isVisibility(planes);
	}

	@Override
	public boolean loadFromStream(InputStream stream){
		Bitmap bitmap = TextureUtil.decodeStream(stream);
		return loadBitmap(bitmap);
	}
	@Override
	public boolean loadFromBytes(byte[] bytes) {
		Bitmap bitmap = TextureUtil.decodeByteArray(bytes);
		return loadBitmap(bitmap);
	}
	/**
	 * Load tile with lock
	 * 
	 * @param bitmap
	 *            the decoded tile image, may be null
	 * @return true if a bitmap is now held
	 */
	private boolean loadBitmap(Bitmap bitmap) {
		boolean result = false;
		synchronized (lock) {
			// Clears disposed so a reloaded tile can be uploaded again.
			this.bitmap = bitmap;
			disposed = false;

		}
		// Fires event 20 even when decoding gives null.
		EventDispatcher.getInstance().fireEvent(20);
		result = bitmap != null;
		return result;
	}

	@Override
	public void onError(Exception e) {
		disposed = false;
	}

	/**
	 * Draw this tile with the given texture.
	 * 
	 * @param gl
	 * @param textureId
	 */
	public void drawTile(GL10 gl, int textureId) {
		if (textureId != TEXTURE_NOT_EXIST) {
			super.setTextureBuffer(texCoordBuffer);
			drawWithTexture(gl, textureId);
		}
	}

	/**
	 * upload bitmap to texture and draw this tile with it
	 * 
	 * @param gl
	 * @param textureCache
	 *            cache of texture ids by tile key
	 * @return true if the tile was drawn
	 */
	public boolean uploadTexture(GL10 gl, TextureCache textureCache) {
		boolean result = false;
		int textureId;
		synchronized (lock) {
			// A disposed tile is neither uploaded nor drawn.
			if (disposed) {
				return result;
			}
			// The cache key holds the id, x, y and level so tiles from different levels do not
			// share textures.
			String key = "tile:" + tileId + "," + tileIndex.x + ","
					+ tileIndex.y + "," + level;

			textureId = textureCache.getId(key);

			if (textureId == TEXTURE_NOT_EXIST) {
				if (bitmap == null) {
					return result;
				}
				textureId = TextureUtil.loadTextureBitmap(gl, bitmap);
				textureCache.put(key, textureId);
				// After upload the bitmap is recycled and dropped; later draws rely on the cached
				// texture id.
				bitmap.recycle();
				bitmap = null;
			}
		}

		if (textureId != TEXTURE_NOT_EXIST) {
			super.setTextureBuffer(altTexCoordBuffer);
			drawWithTexture(gl, textureId);
			result = true;
		}

		return result;
	}

	public int getTileX() {
		return tileIndex.x;
	}

	public int getTileY() {
		return tileIndex.y;
	}

	public int getLevel() {
		return level;
	}

	@Override
	public int hashCode() {
		// Hash follows toString, so tiles with the same level and index hash alike whatever their
		// tileId.
		return toString().hashCode();
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append(level).append("_").append(tileIndex.x).append("_")
				.append(tileIndex.y);
		return buf.toString();
	}

	private byte[] lock;;
	private Bitmap bitmap;

	private FloatBuffer texCoordBuffer;
	private FloatBuffer altTexCoordBuffer;

	private boolean disposed;

	private int level;
	private String tileId;
	private Point tileIndex;

}
