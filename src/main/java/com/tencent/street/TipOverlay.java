/*
 * Renders a transition tip: a thin box mesh textured with a copy of the screen, pushed along z and
 * faded out over 1.5 seconds. layout builds the mesh from the camera aspect and viewport height
 * and must run first. updateView then maps each vertex to a screen texture coordinate under the
 * given yaw and pitch and resets the animation. The next draw captures the framebuffer into a
 * texture, fires event 20 on every animated frame and fires event 2 once at the end;
 * releaseTexture deletes that texture.
 */
package com.tencent.street;

import android.graphics.RectF;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public final class TipOverlay extends RenderableMesh
{
  private int textureId;
  private float yawAngle;
  private float pitchAngle;
  private float zOffset;
  private float alpha;
  private float heightOffset;
  private PointList mesh;
  private float bounceHeight;
  private long startTime = 0L;
  private boolean textureLoaded;
  private boolean animationStarted = false;

  /**
   * Builds a 13×13-vertex front grid at z = -h/2 and four 13×109-vertex side strips running from
   * -h/2 to +h/2. Each block is indexed before its vertices are added, so the offset is that
   * block's first vertex. That gives 169 + 4·1417 = 5837 vertices and 31968 indices, all of which
   * fit in short.
   */
  private PointList buildMesh(float left, float top, float right, float bottom, float h)
  {
    PointList vertices = new PointList();
    ArrayList triangles = new ArrayList();
    float halfThickness = h / 2.0F;
    float ht = -halfThickness;

    int col = 12;
    int row = 12;
    int depthStep = 108;
    float dx = Math.abs(left - right) / col;
    float dy = Math.abs(top - bottom) / row;
    float dz = Math.abs(halfThickness - ht) / depthStep;

    addQuadIndices(triangles, vertices.size(), row);
    for (int j = 0; j <= row; j++)
    {
      for (int i = 0; i <= col; i++)
        vertices.add(new Point3(left + i * dx, bottom + j * dy, ht));

    }

    addQuadIndices(triangles, vertices.size(), depthStep);
    for (int k = 0; k <= depthStep; k++)
    {
      for (int j = 0; j <= col; j++)
        vertices.add(new Point3(left, top - j * dy, halfThickness - k * dz));

    }

    addQuadIndices(triangles, vertices.size(), depthStep);
    for (int k = 0; k <= depthStep; k++)
    {
      for (int j = 0; j <= col; j++)
        vertices.add(new Point3(left + j * dx, top, ht + k * dz));

    }

    addQuadIndices(triangles, vertices.size(), depthStep);
    for (int k = 0; k <= depthStep; k++)
    {
      for (int j = 0; j <= col; j++)
        vertices.add(new Point3(right, top - j * dy, ht + k * dz));

    }

    addQuadIndices(triangles, vertices.size(), depthStep);
    for (int k = 0; k <= depthStep; k++)
    {
      for (int j = 0; j <= col; j++)
        vertices.add(new Point3(left + j * dx, bottom, halfThickness - k * dz));

    }

    setVertices(vertices.toFloatArray());

    short[] indices = new short[triangles.size()];
    for (int l = 0; l < indices.length; l++) {
      indices[l] = ((short)((Integer)triangles.get(l)).intValue());
    }
    setIndices(indices);

    return vertices;
  }

  // Two triangles for each cell of a grid that is 13 vertices wide.
  private static void addQuadIndices(ArrayList list, int offset, int depth)
  {
    int col = 12;

    for (int i = 0; i < depth; i++)
      for (int j = 0; j < col; j++) {
        // index is the cell's lower-left vertex and index+13 and index+14 sit one row up, so the
        // triangles are (13,0,1) and (1,14,13) relative to it.
        int index = i * (col + 1) + offset + j;
        list.add(Integer.valueOf(index + col + 1));
        list.add(Integer.valueOf(index));
        list.add(Integer.valueOf(index + 1));
        list.add(Integer.valueOf(index + 1));
        list.add(Integer.valueOf(index + col + 2));
        list.add(Integer.valueOf(index + col + 1));
      }
  }

  private static int getViewWidth()
  {
    return ViewCamera.getInstance().getViewport()[2];
  }

  private static int getViewHeight() {
    return ViewCamera.getInstance().getViewport()[3];
  }

  public final void layout()
  {
    // The rect is 30 units wide and 2h tall, so its shape follows the camera aspect.
    float h = 22.5F / ViewCamera.getInstance().getAspect();
    RectF rect = new RectF(-15.0F, 2.0F * h, 15.0F, 0.0F);

    int viewHeight = getViewHeight();
    int margin = 5;
    float leftWidth = Math.abs(0.0F - rect.left);
    float rightWidth = Math.abs(rect.right - 0.0F);
    float spaceTop = Math.abs(5.0F - rect.top);
    float spaceBottom = Math.abs(rect.bottom - 5.0F);

    float raisePercent = 300.0F;

    // With spaceBottom fixed at 5 this reduces to (viewHeight - 10)·60. An 800-px view gives
    // padding 47400 and expandScale 159, so the mesh spans x from -2385 to 2385 and is 47400 deep.
    float padding = (viewHeight - margin - spaceBottom) * raisePercent / spaceBottom;
    float expandScale = (raisePercent + padding) / raisePercent;

    float newTopHeight = spaceTop * expandScale;
    float newLeftWidth = expandScale * leftWidth;

    this.heightOffset = padding;

    float newLeft = -newLeftWidth;
    // The mesh height is (spaceTop + spaceBottom)·expandScale, measured down from newTop.
    float newTop = Math.abs(newTopHeight - 5.0F);
    this.mesh = buildMesh(newLeft, newTop, newLeftWidth + expandScale * rightWidth + newLeft, newTop - (newTopHeight + spaceBottom * expandScale), this.heightOffset);
  }

  public final void updateView(float h, float yaw, float pitch)
  {
    this.yawAngle = yaw;
    this.pitchAngle = pitch;
    // Heights below 50 are raised to 50; bounceHeight is the z distance the tip travels during the
    // animation.
    float height = Math.max(50.0F, h);
    this.bounceHeight = (height * this.heightOffset / ViewCamera.getReferenceSize());
    PointList points = this.mesh;
    float[] coords = new float[points.size() * 2];
    float[] matrix = new float[16];
    Matrix.setIdentityM(matrix, 0);
    Matrix.rotateM(matrix, 0, yaw, 0.0F, 1.0F, 0.0F);
    Matrix.rotateM(matrix, 0, pitch, 1.0F, 0.0F, 0.0F);
    // These are the same texture sizes draw uses for the capture, so clamping u to
    // viewWidth/textureWidth keeps coordinates inside the copied pixels; 720 px in a 1024 texture
    // gives maxU ≈ 0.703.
    int textureWidth = GlUtil.getTextureSize(getViewWidth());
    int textureHeight = GlUtil.getTextureSize(getViewHeight());
    float maxU = (float) getViewWidth() / textureWidth;
    float maxV = (float) getViewHeight() / textureHeight;
    for (int i = 0; i < points.size(); i++)
    {
      float[] p = ViewCamera.getInstance().project(matrix, points.get(i));
      int index = i * 2;
      float tx = p[0];
      float ty = p[1];

      tx /= textureWidth;
      ty /= textureHeight;

      if (tx > maxU) {
        tx = maxU;
      }
      if (tx < 0.0F) {
        tx = 0.0F;
      }
      if (ty > maxV) {
        ty = maxV;
      }
      if (ty < 0.0F) {
        ty = 0.0F;
      }
      coords[index] = tx;
      coords[(index + 1)] = ty;
    }
    setTextureCoordinates(coords);

    // Resetting these makes the next draw recapture the screen and restart the 1.5 s animation
    // from zOffset 0.
    this.zOffset = 0.0F;
    this.startTime = 0L;
    this.textureLoaded = false;
    this.animationStarted = false;
  }

  public final void releaseTexture(GL10 gl)
  {
    int id = this.textureId;
    // glDeleteTextures reads ids from a direct buffer in native byte order, hence the 4-byte
    // direct allocation.
    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4);
    byteBuffer.order(ByteOrder.nativeOrder());
    IntBuffer ib = byteBuffer.asIntBuffer();
    ib.put(id);
    ib.position(0);
    gl.glDeleteTextures(1, ib);
  }

  public final void draw(GL10 gl)
  {
    // Only the first draw after updateView captures, and it reads the framebuffer as it stands
    // before the tip is drawn.
    if (!this.textureLoaded) {
      this.textureLoaded = true;
      IntBuffer buffer = GlUtil.readPixels(gl, getViewWidth(), getViewHeight());

      int originalWidth = getViewWidth();
      int originalHeight = getViewHeight();
      int textureWidth = GlUtil.getTextureSize(originalWidth);
      int textureHeight = GlUtil.getTextureSize(originalHeight);
      this.textureId = TextureUtil.loadTextureBuffer(gl, textureWidth, textureHeight, originalWidth, originalHeight, buffer);
    }
    if (this.startTime == 0L) {
      this.startTime = System.currentTimeMillis();
    }
    gl.glPushMatrix();
    gl.glLoadIdentity();
    gl.glRotatef(this.yawAngle, 0.0F, 1.0F, 0.0F);
    gl.glRotatef(this.pitchAngle, 1.0F, 0.0F, 0.0F);
    gl.glTranslatef(0.0F, 0.0F, this.zOffset / 250.0F);
    gl.glScalef(0.004F, 0.004F, 0.004F);
    // This frame uses the alpha computed on the previous frame because the new value is set after
    // drawing; before the first frame alpha is 0.
    setColor(1.0F, 1.0F, 1.0F, this.alpha);

    super.drawWithTexture(gl, this.textureId);

    long currentTime = System.currentTimeMillis() - this.startTime;
    // After 1.5 s the tip keeps its last zOffset and alpha, and event 2 fires only once until
    // updateView resets animationStarted.
    if (currentTime > 1500L) {
      if (!this.animationStarted) {
        EventDispatcher.getInstance().fireEvent(2);
        this.animationStarted = true;
      }
    }
    else
    {
      // Moves the tip back while fading it out over 1.5 seconds.
      float time = (float)currentTime / 1500.0F;
      // zOffset = bounceHeight·t·(2 - t) rises quickly and then slows to bounceHeight at t = 1,
      // while alpha = 1 - t⁴; t = 0.5 gives zOffset 0.75·bounceHeight and alpha 0.9375.
      this.zOffset = ((float)(0.0D + -this.bounceHeight * time * (time - 2.0F)));
      this.alpha = ((float)(1.0D - (0.0D + 1.0F * time * time * time * time)));
      EventDispatcher.getInstance().fireEvent(20);
    }
    gl.glPopMatrix();
  }
}
