package com.tencent.street;

import android.opengl.Matrix;

import com.tencent.street.animation.AnimGL;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * RenderableMesh is the simplified mesh that user can easily operates the OpenGL
 * es 1.0.
 */
public abstract class RenderableMesh {

	/** model translate along the axe-x,-y,-z **/
	protected void translatef(GL10 gl, float x, float y, float z) {
		// Each transform goes to GL and to mModelMatrix, so culling and hit tests see the same
		// model matrix as drawing.
		gl.glTranslatef(x, y, z);
		Matrix.translateM(mModelMatrix, 0, x, y, z);
	}

	/** model scale along the axe-x,-y,-z **/
	protected void scalef(GL10 gl, float x, float y, float z) {
		gl.glScalef(x, y, z);
		Matrix.scaleM(mModelMatrix, 0, x, y, z);
	}

	/** model rotate of an angle with specific axe **/
	protected void rotatef(GL10 gl, float angle, int x, int y, int z) {
		gl.glRotatef(angle, x, y, z);
		Matrix.rotateM(mModelMatrix, 0, angle, x, y, z);
	}

	/** reset model matrix **/
	protected void loadIdentity(GL10 gl) {
		gl.glLoadIdentity();
		Matrix.setIdentityM(mModelMatrix, 0);
	}

	/** Stores the vertices as points and as a direct float buffer. **/
	protected void setVertices(float[] vertices) {
		// Vertex positions are read in threes; a length not divisible by 3 throws when reading
		// past the array end.
		mVertexList = new PointList();
		for (int i = 0; i < vertices.length;) {
			float x = vertices[i++];
			float y = vertices[i++];
			float z = vertices[i++];
			Point3 point = new Point3(x, y, z);
			mVertexList.add(point);
		}

		// Direct buffer in native byte order, as GL pointers require; 4 bytes per float.
		ByteBuffer buffer = ByteBuffer.allocateDirect(vertices.length << 2);
		buffer.order(ByteOrder.nativeOrder());
		mVerticesBuffer = buffer.asFloatBuffer();
		mVerticesBuffer.put(vertices);
		mVerticesBuffer.position(0);
	}

	/**
	 * Set indices to be drawn
	 * 
	 * @param indices
	 *            the triangle indices
	 */
	protected void setIndices(short[] indices) {
		mIndices = indices;
		// 2 bytes per short index.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(indices.length << 1);
		byteBuf.order(ByteOrder.nativeOrder());
		mIndicesBuffer = byteBuf.asShortBuffer();
		mIndicesBuffer.put(indices);
		mIndicesBuffer.position(0);
		mNumOfIndices = indices.length;
	}

	protected void setColors(float[] colors) {
		ByteBuffer temp = ByteBuffer.allocateDirect(colors.length * 4);
		temp.order(ByteOrder.nativeOrder());
		mColorBuffer = temp.asFloatBuffer();
		mColorBuffer.put(colors);
		mColorBuffer.position(0);

	}

	/**
	 * Set the texture coordinate buffer to be used
	 * 
	 * @param buffer
	 *            the texture coordinates
	 */
	protected void setTextureBuffer(FloatBuffer buffer) {
		mTextureBuffer = buffer;
	}

	/**
	 * Set the texture coordinates to be used
	 * 
	 * @param floats
	 *            the texture coordinates
	 */
	protected void setTextureCoordinates(float[] floats) {
		ByteBuffer buffer = ByteBuffer.allocateDirect(floats.length << 2);
		buffer.order(ByteOrder.nativeOrder());
		mTextureBuffer = buffer.asFloatBuffer();
		mTextureBuffer.put(floats);
		mTextureBuffer.position(0);

	}

	/**
	 * check whether any part of this model is visible based on frustum
	 * 
	 * @param planes
	 *            frustum planes
	 */
	protected boolean isVisibility(float[][] planes) {
		return FrustumCuller.isInFrustum(planes, mVertexList.toFloatArray());
	}

	/**
	 * check whether any part of this model is visible based on frustum
	 */
	protected boolean isVisibility() {
		// Culls with the camera frustum built from this mesh's model matrix.
		final float[][] frustum = ViewCamera.getInstance().getFrustumPlanes(
				mModelMatrix);
		return FrustumCuller.isInFrustum(frustum, mVertexList.toFloatArray());
	}

	/**
	 * draw mesh filled with one color and its edges with another.
	 */
	public void drawMesh(GL10 gl, float[] color, float[] border) {
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVerticesBuffer);
		gl.glColor4f(color[0], color[1], color[2], color[3]);
		gl.glDrawElements(GL10.GL_TRIANGLES, mNumOfIndices,
				GL10.GL_UNSIGNED_SHORT, mIndicesBuffer);
		gl.glColor4f(border[0], border[1], border[2], border[3]);
		// The same triangle indices drawn as lines pair them in twos, not as triangle outlines.
		gl.glDrawElements(GL10.GL_LINES, mNumOfIndices, GL10.GL_UNSIGNED_SHORT,
				mIndicesBuffer);
	}

	/**
	 * draw mesh with a give texture.
	 * <p>
	 * this method enables GL_TEXTURE_2D and the texture coordinate array while
	 * drawing a texture and disables them when completed.
	 * </p>
	 */
	public final void drawWithTexture(GL10 gl, int textureId) {
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVerticesBuffer);
		
		
		// The mesh colour tints the texture; white by default leaves it unchanged.
		gl.glColor4f(mRGBA[0], mRGBA[1], mRGBA[2], mRGBA[3]);
		if (mColorBuffer != null) {
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glColorPointer(4, GL10.GL_FLOAT, 0, mColorBuffer);
		}

		doAnimStuff(gl);

		// Texture id 0 means no texture; the mesh is then drawn with the plain colour only.
		if (textureId != TEXTURE_NOT_EXIST) {
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureBuffer);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
			gl.glDrawElements(GL10.GL_TRIANGLES, mNumOfIndices,
					GL10.GL_UNSIGNED_SHORT, mIndicesBuffer);
			// Texturing is switched off after the draw so later untextured draws are not affected.
			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		} else {
			gl.glDrawElements(GL10.GL_TRIANGLES, mNumOfIndices,
					GL10.GL_UNSIGNED_SHORT, mIndicesBuffer);
		}
		
		
	}

	/**
	 * define how to test this renderable mesh can be tested.
	 * <p>
	 * default is true.<br>
	 * subclass can override it to support different test method.
	 * </p>
	 * 
	 * @return true, the mesh can be tested, vise versa.
	 */
	protected boolean canbeTestHint() {
		return true;
	}

	public RenderableMesh() {
		// use identity m for model matrix
		Matrix.setIdentityM(mModelMatrix, 0);
	}

	/**
	 * set border color of this mesh
	 */
	protected void setBorderColor(float r, float g, float b, float a) {
		mBorderRGBA[0] = r;
		mBorderRGBA[1] = g;
		mBorderRGBA[2] = b;
		mBorderRGBA[3] = a;
	}

	/**
	 * test whether this mesh can be hint at specific screen point
	 * 
	 * @return true if this mesh hint at this point, others false.
	 */
	public boolean testHint(final float x, final float y) {

		if (canbeTestHint()) {
			final float[] matrix = ViewCamera.getInstance()
					.transformByView(mModelMatrix);
			// Indices are read as triangle triples; the vertices are transformed into view space.
			final int totalCount = mIndices.length / 3;
			for (int i = 0; i < totalCount; i++) {
				int index = i * 3;
				short i0 = mIndices[index++];
				short i1 = mIndices[index++];
				short i2 = mIndices[index++];
				Point3 va = mVertexList.get(i0);
				Point3 vb = mVertexList.get(i1);
				Point3 vc = mVertexList.get(i2);
				va = va.transform(matrix);
				vb = vb.transform(matrix);
				vc = vc.transform(matrix);

				// skip a triangle lying wholly behind the viewer
				if (va.z > 0 && vb.z > 0 && vc.z > 0) {
					continue;
				}

				Triangle triangle = new Triangle(va, vb, vc);
				float[] projMatrix = ViewCamera.getInstance().getProjectionMatrix();
				int[] vport = ViewCamera.getInstance().getViewport();
				boolean result = GlUtil.hitTest(x, y, triangle.toFloatArray(),
						projMatrix, vport);
				if (result) {
					return true;
				}

			}

		}
		return false;
	}

	/**
	 * set color of this mesh
	 */
	protected void setColor(float r, float g, float b, float a) {
		mRGBA[0] = r;
		mRGBA[1] = g;
		mRGBA[2] = b;
		mRGBA[3] = a;
	}

	private void doAnimStuff(GL10 gl) {

		if (mAnimation == null || mAnimation.isFinished()) {
			return;
		}

		mAnimation.draw(gl);
	}

	/**
	 * Starts the given animation on this mesh.
	 */
	public void startAnim(AnimGL anim) {

		mAnimation = anim;
		// Each start fires event 20, the same event as after a tile bitmap is loaded.
		mAnimation.start();
		EventDispatcher.getInstance().fireEvent(20);

	}

	private AnimGL mAnimation;

	private short[] mIndices;

	private FloatBuffer mVerticesBuffer;

	private ShortBuffer mIndicesBuffer;

	private FloatBuffer mColorBuffer;

	private FloatBuffer mTextureBuffer;

	/** -1 until indices are set. */
	private int mNumOfIndices = -1;

	// the rgba color value of model, initialized default to opaque (1,1,1,1)
	private final float[] mRGBA = { 1.0f, 1.0f, 1.0f, 1.0f };

	/** border color of this mesh **/
	private final float[] mBorderRGBA = { 1, 1, 1, 1 };

	protected float[] mModelMatrix = new float[16];

	protected PointList mVertexList;

	protected static final int TEXTURE_NOT_EXIST = 0;
}
