/*
 * Keeps one shared camera for an OpenGL ES view. Each GL transform it issues (identity, rotation,
 * translation, perspective) is also applied to its own view and projection matrices, so
 * projection, unprojection and frustum culling can run on the CPU without reading GL state back.
 * Zoom is a vertical field of view in degrees, derived from the viewport height, the view distance
 * and a table of factors, and the index of the closest table entry is tracked with it. Pitch and
 * yaw are only stored, accumulated and clamped here. setViewport and setPerspective should run
 * before the zoom methods, which read the stored viewport, aspect and clip planes.
 */
package com.tencent.street;

import android.opengl.GLU;
import android.opengl.Matrix;

import javax.microedition.khronos.opengles.GL10;

public final class ViewCamera {
    /**
     * Factors applied to the base field of view, ordered from widest (index 0) to narrowest (last
     * index).
     */
    private static final float[] zoomLevels;
    private static ViewCamera instance;
    private float aspect;
    private float farPlane;
    private float nearPlane;
    /**
     * Column-major 4x4 matrix rebuilt by setPerspective to match what gluPerspective loads into
     * GL.
     */
    private float[] projectionMatrix;
    private float viewDistance;
    /**
     * Mirrors the GL matrix changes made through resetView, rotate and shiftView; nothing else in
     * this class writes it.
     */
    private float[] viewMatrix;
    /**
     * Holds x, y, width and height as passed to glViewport; starts as zeros until setViewport
     * runs.
     */
    private int viewport[];
    /**
     * Index of the zoomLevels entry closest to the current zoom; zoom may lie between two levels.
     */
    private int zoomIndex;
    /**
     * Current vertical field of view in degrees, used as fovy by setPerspective.
     */
    private float zoom;
    private float pitch;
    private float yaw;

    public final void setPitch(float pitch) {
        this.pitch = pitch;
    }

    static {
        // Level 0 is the widest view, so larger indexes mean more zoomed in.
        float[] tmp = new float[3];
        tmp[0] = 1F;
        tmp[1] = 0.7F;
        tmp[2] = 0.3F;
        zoomLevels = tmp;
    }

    private ViewCamera() {
        viewMatrix = new float[16];
        projectionMatrix = new float[16];
        viewport = new int[4];
    }

    /**
     * Example: height 600 and view distance 1 give atan(600/1/2/300) = 45 degrees, doubled to 90
     * and rounded up, then scaled to 90, 63 or 27 for levels 0 to 2. The rounding happens before
     * the factor, so only level 0 is a whole number.
     */
    private float computeZoomLevel(int level) {
        return (float) Math.ceil(Math.toDegrees(Math.atan(viewport[3] / viewDistance / 2F / 300F)) * 2D) * zoomLevels[level];
    }

    /**
     * Created lazily on the first call, and again on the next call after reset clears the field.
     */
    public static ViewCamera getInstance() {
        if (instance == null) {
            instance = new ViewCamera();
        }
        return instance;
    }

    /**
     * The same 300 divisor used in computeZoomLevel.
     */
    public static float getReferenceSize() {
        return 300F;
    }

    /**
     * Fires event 11 and then rebuilds the projection from the stored aspect and clip planes with
     * the current zoom.
     */
    private void applyPerspective(GL10 gl) {
        EventDispatcher.getInstance().fireEvent(11);
        setPerspective(gl, aspect, nearPlane, farPlane);
    }

    /**
     * Snaps zoom to the field of view of the current level, dropping any value between levels.
     */
    private void updateZoom() {
        zoom = computeZoomLevel(zoomIndex);
    }

    public final void setViewDistance(float distance) {
        viewDistance = distance;
    }

    /**
     * Resets both the current GL matrix and the mirrored view matrix, so the two stay in step.
     */
    public final void resetView(GL10 gl) {
        gl.glLoadIdentity();
        Matrix.setIdentityM(viewMatrix, 0);
    }

    /**
     * delta is added to the field of view, so a negative delta zooms in. The projection is rebuilt
     * at once, and zoomIndex only follows afterwards.
     */
    public final void zoom(GL10 gl, float delta) {
        float zMin = computeZoomLevel(0);
        float zMax =
                computeZoomLevel( zoomLevels.length - 1);
        // zMin is the widest and zMax the narrowest view, so this clamps the result to [zMax,
        // zMin]. Example with levels 90, 63 and 27: 90 + 10 gives 90, and 40 - 20 gives 27.
        float clampedZoom = zoom = Math.max( Math.min(zMin, (zoom + delta)), zMax);
        applyPerspective(gl);

        // 10000 exceeds any distance a clamped zoom can have from a level, so the loop always
        // picks one. On ties the lower index wins because the test is strict. Example: zoom 70 is
        // nearest 63, so the index becomes 1.
        float minDiff = 10000F;
        int closestIndex = zoomIndex;
       for (int index = 0; index < zoomLevels.length; index++) {
            float diff = Math.abs(clampedZoom - computeZoomLevel(index));
            if (diff < minDiff) {
                minDiff = diff;
                closestIndex = index;
            }

        }
        zoomIndex = closestIndex;
    }

    /**
     * Applies the same rotation to GL and to the mirrored view matrix. The axis has no z part, so
     * only rotations about axes in the x-y plane are possible.
     */
    public final void rotate(GL10 gl, float angle, float axisX, float axisY) {
        gl.glRotatef(angle, axisX, axisY, 0.0F);
        Matrix.rotateM(viewMatrix, 0, angle, axisX, axisY, 0.0F);
    }

    /**
     * Zoom and pitch limits depend on the viewport, so both are recomputed here after it changes.
     */
    public final void setViewport(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        viewport[0] = 0;
        viewport[1] = 0;
        viewport[2] = width;
        viewport[3] = height;
        updateZoom();
        // Adding zero re-clamps the stored pitch to the limit for the new orientation, for example
        // from 30 to 15 when the view turns to portrait.
        addPitch(0.0F);
    }

    /**
     * The view matrix is on the left, so the returned matrix applies transform first and then the
     * view.
     */
    public final float[] transformByView(float[] transform) {
        float[] transformed = new float[16];
        Matrix.multiplyMM(transformed, 0, viewMatrix, 0, transform, 0);
        return transformed;
    }

    /**
     * Returns window x, y and depth for the point, using the given model-view matrix with the
     * stored projection and viewport.
     */
    public final float[] project(float[] transform, Point3 point) {
        float[] projected = new float[3];
        GLU
                .gluProject(point.x, point.y, point.z, transform, 0,
                        projectionMatrix, 0, viewport,
                        0, projected, 0);
        return projected;
    }

    public final float getViewDistance() {
        return viewDistance;
    }

    public final void setYaw(float yaw) {
        this.yaw = yaw;
    }

    /**
     * Moves both GL and the mirrored view matrix down by 2 units on y.
     */
    public final void shiftView(GL10 gl) {
        gl.glTranslatef(0.0F, -2F, 0.0F);
        Matrix.translateM(viewMatrix, 0, 0.0F, -2F, 0.0F);
    }

    /**
     * Zooms while keeping the scene point under screen position (x, y) in place. The ray under
     * that point is unprojected with an identity model matrix before and after zooming, and the
     * change in its horizontal and vertical angles is added to yaw and pitch.
     */
    public final void orbitTo(GL10 gl, float zoomLevel, float x, float y) {
        float[] identityMatrix = new float[16];
        Matrix.setIdentityM(identityMatrix, 0);
        // Must run before zoom rebuilds projectionMatrix, so that it captures the ray under the
        // old field of view.
        UnitVector startVector = GlUtil.unproject(x, y, identityMatrix, projectionMatrix, viewport);
        double startAngleX = Math.atan(startVector.getX() / startVector.getZ());
        double startAngleZ = Math.atan(startVector.getY() / startVector.getZ());
        
        zoom(gl, zoomLevel);
        
        UnitVector endVector = GlUtil.unproject(x, y, identityMatrix, projectionMatrix, viewport);
        double endAngleX = Math.atan(endVector.getX() / endVector.getZ());
        double endAngleZ = Math.atan(endVector.getY() / endVector.getZ());
        
        double yawDelta = Math.toDegrees(endAngleX - startAngleX);
        double pitchDelta = Math.toDegrees(endAngleZ - startAngleZ);

        // Pitch is negated while yaw is not, so that the point moves back under the cursor on both
        // axes. addPitch may clamp the result.
        addPitch((float) -pitchDelta);
        addYaw((float) yawDelta);
    }

    /**
     * Extracts the six clip planes of projection × view × model, each normalised so a·x + b·y +
     * c·z + d is the signed distance of a point from it. Order: right, left, bottom, top, far,
     * near, with normals pointing inward.
     */
    public final float[][] getFrustumPlanes(float[] modelMatrix) {
        float[] combined = new float[16];
        float[] result = new float[16];
        Matrix.multiplyMM(combined, 0, viewMatrix, 0, modelMatrix, 0);
        Matrix.multiplyMM(result, 0, projectionMatrix, 0, combined, 0);
        // The matrix is column-major, so result[3], result[7], result[11] and result[15] form the
        // bottom row, and each plane is that row plus or minus one other row.
        float[][] planes = new float[6][4];

        // Bottom row minus the first row gives the right plane.
        planes[0][0] = result[3] - result[0];
        planes[0][1] = result[7] - result[4];
        planes[0][2] = result[11] - result[8];
        planes[0][3] = result[15] - result[12];
        double magnitude = Math.sqrt((planes[0][0] * planes[0][0] + planes[0][1]
                * planes[0][1]) + planes[0][2] * planes[0][2]);
        float[] plane = planes[0];
        plane[0] = (float) ((double) plane[0] / magnitude);
        plane = planes[0];
        plane[1] = (float) ((double) plane[1] / magnitude);
        plane = planes[0];
        plane[2] = (float) ((double) plane[2] / magnitude);
        plane = planes[0];
        plane[3] = (float) ((double) plane[3] / magnitude);

        // Bottom row plus the first row gives the left plane.
        planes[1][0] = result[3] + result[0];
        planes[1][1] = result[7] + result[4];
        planes[1][2] = result[11] + result[8];
        planes[1][3] = result[15] + result[12];
        magnitude = Math.sqrt((planes[1][0] * planes[1][0] + planes[1][1]
                * planes[1][1]) + planes[1][2] * planes[1][2]);
        plane = planes[1];
        plane[0] = (float) ((double) plane[0] / magnitude);
        plane = planes[1];
        plane[1] = (float) ((double) plane[1] / magnitude);
        plane = planes[1];
        plane[2] = (float) ((double) plane[2] / magnitude);
        plane = planes[1];
        plane[3] = (float) ((double) plane[3] / magnitude);

        // Bottom row plus the second row gives the bottom plane.
        planes[2][0] = result[3] + result[1];
        planes[2][1] = result[7] + result[5];
        planes[2][2] = result[11] + result[9];
        planes[2][3] = result[15] + result[13];
        magnitude = Math.sqrt((planes[2][0] * planes[2][0] + planes[2][1]
                * planes[2][1]) + planes[2][2] * planes[2][2]);
        plane = planes[2];
        plane[0] = (float) ((double) plane[0] / magnitude);
        plane = planes[2];
        plane[1] = (float) ((double) plane[1] / magnitude);
        plane = planes[2];
        plane[2] = (float) ((double) plane[2] / magnitude);
        plane = planes[2];
        plane[3] = (float) ((double) plane[3] / magnitude);

        // Bottom row minus the second row gives the top plane.
        planes[3][0] = result[3] - result[1];
        planes[3][1] = result[7] - result[5];
        planes[3][2] = result[11] - result[9];
        planes[3][3] = result[15] - result[13];
        magnitude = Math.sqrt((planes[3][0] * planes[3][0] + planes[3][1]
                * planes[3][1]) + planes[3][2] * planes[3][2]);
        plane = planes[3];
        plane[0] = (float) ((double) plane[0] / magnitude);
        plane = planes[3];
        plane[1] = (float) ((double) plane[1] / magnitude);
        plane = planes[3];
        plane[2] = (float) ((double) plane[2] / magnitude);
        plane = planes[3];
        plane[3] = (float) ((double) plane[3] / magnitude);

        // Bottom row minus the third row gives the far plane.
        planes[4][0] = result[3] - result[2];
        planes[4][1] = result[7] - result[6];
        planes[4][2] = result[11] - result[10];
        planes[4][3] = result[15] - result[14];
        magnitude = Math.sqrt((planes[4][0] * planes[4][0] + planes[4][1]
                * planes[4][1]) + planes[4][2] * planes[4][2]);
        plane = planes[4];
        plane[0] = (float) ((double) plane[0] / magnitude);
        plane = planes[4];
        plane[1] = (float) ((double) plane[1] / magnitude);
        plane = planes[4];
        plane[2] = (float) ((double) plane[2] / magnitude);
        plane = planes[4];
        plane[3] = (float) ((double) plane[3] / magnitude);

        // Bottom row plus the third row gives the near plane.
        planes[5][0] = result[3] + result[2];
        planes[5][1] = result[7] + result[6];
        planes[5][2] = result[11] + result[10];
        planes[5][3] = result[15] + result[14];
        magnitude = Math.sqrt((planes[5][0] * planes[5][0] + planes[5][1]
                * planes[5][1]) + planes[5][2] * planes[5][2]);
        plane = planes[5];
        plane[0] = (float) ((double) plane[0] / magnitude);
        plane = planes[5];
        plane[1] = (float) ((double) plane[1] / magnitude);
        plane = planes[5];
        plane[2] = (float) ((double) plane[2] / magnitude);
        plane = planes[5];
        plane[3] = (float) ((double) plane[3] / magnitude);

        return planes;
    }

    /**
     * Clears the shared instance so the next getInstance builds a new camera. This object keeps
     * null arrays and must not be used again.
     */
    public final void reset() {
        pitch = 0F;
        yaw = 0F;
        viewMatrix = null;
        projectionMatrix = null;
        viewport = null;
        zoomIndex = 0;
        aspect = 0F;
        nearPlane = 0F;
        farPlane = 0F;
        zoom = 0F;
        instance = null;
    }

    /**
     * Returns to the widest level and rebuilds the projection with the aspect and clip planes last
     * stored by setPerspective.
     */
    public final void resetZoom(GL10 gl) {
        zoomIndex = 0;
        updateZoom();
        applyPerspective(gl);
    }

    /**
     * Stores aspect and clip planes for later rebuilds. The zoom field, not a parameter, sets the
     * field of view.
     */
    public final void setPerspective(GL10 gl, float aspect, float near, float far) {
        this.aspect = aspect;
        nearPlane = near;
        farPlane = far;
        float fov = zoom;

        // The matrix mode stays on projection after this call, so callers must switch back before
        // model transforms.
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        GLU.gluPerspective(gl, fov, aspect, near, far);

        // half the field of view in radians: fov * PI / 360
        float height = (float) Math.tan(fov * 0.008726646259971648) * near;
        // Example: fov 90 and near 1 give a half height of 1; with aspect 1.5 the bounds are x in
        // [-1.5, 1.5] and y in [-1, 1].
        float top = height;
        float bottom = -height;
        float left = bottom * aspect;
        float right = height * aspect;

        float rangeX = right - left;
        float rangeY = top - bottom;
        float nearDouble = 2F * near;
        float rangeZ = far - near;
        float nearByFar = near * far;

        // glFrustum terms in column-major order. With the example above, [0] is 2/3 and [5] is 1.
        projectionMatrix[0] = nearDouble / rangeX;
        projectionMatrix[5] = nearDouble / rangeY;
        projectionMatrix[10] = -(far + near) / rangeZ;
        projectionMatrix[14] = -(2F * nearByFar / rangeZ);
        // The bounds are symmetric, so these two terms come out as zero.
        projectionMatrix[8] = (right + left) / rangeX;
        projectionMatrix[9] = (top + bottom) / rangeY;
        projectionMatrix[11] = -1F;

        // Every remaining entry is set, so no values from an earlier call survive, including [15],
        // which a perspective matrix needs to be zero.
        projectionMatrix[1] = 0.0F;
        projectionMatrix[2] = 0.0F;
        projectionMatrix[3] = 0.0F;
        projectionMatrix[4] = 0.0F;
        projectionMatrix[6] = 0.0F;
        projectionMatrix[7] = 0.0F;
        projectionMatrix[12] = 0.0F;
        projectionMatrix[13] = 0.0F;
        projectionMatrix[15] = 0.0F;
    }

    /**
     * Java's % keeps the sign, so yaw stays within (-360, 360): -370 becomes -10 rather than 350.
     */
    public final void addYaw(float yaw) {
        this.yaw = this.yaw + yaw;
        this.yaw = this.yaw % 360F;
    }

    public final float getYaw() {
        return yaw;
    }

    /**
     * The sum wraps at 360 and is then clamped to [-90, maxPitch]. Example: 10 + 25 = 35 gives 30
     * in landscape and 15 in portrait.
     */
    public final void addPitch(float pitch) {
        float newPitch = pitch + this.pitch;
        newPitch %= 360F;
        // A zero viewport counts as portrait, so the limit is 15 until setViewport runs.
        float maxPitch = viewport[2] > viewport[3] ? 30F : 15F;
        this.pitch = Math.max(Math.min(maxPitch, newPitch), -90F);
    }

    public final float getPitch() {
        return pitch;
    }

    /**
     * Levels narrow as the index grows, so the step is usually negative, for example 63 - 90 =
     * -27. It is zero at the last level.
     */
    public final float getZoomStep() {
        if (zoomIndex < zoomLevels.length - 1) {
            return computeZoomLevel(zoomIndex + 1) - computeZoomLevel(zoomIndex);
        }
        return 0.0F;
    }

    /**
     * Span between widest and narrowest level, for example |27 - 90| = 63.
     */
    public final float getZoomRange() {
        return Math.abs(computeZoomLevel(zoomLevels.length - 1)
                - computeZoomLevel(0));
    }

    /**
     * How far the current level is zoomed in from level 0, for example 90 - 63 = 27 at index 1.
     */
    public final float getZoomOffset() {
        if (zoomIndex == 0) {
            return 0.0F;
        }
        return computeZoomLevel(0) - computeZoomLevel(zoomIndex);
    }

    public final boolean isMaxZoom() {
        return zoomIndex >= zoomLevels.length - 1;
    }

    public final float getZoom() {
        return zoom;
    }

    /**
     * Widest field of view over the current one, for example 90 / 63 ≈ 1.43. It is infinite while
     * zoom is still zero.
     */
    public final float getZoomRatio() {
        return computeZoomLevel(0) / zoom;
    }

    public final float getAspect() {
        return aspect;
    }

    /**
     * Returns the live array, so callers see later setPerspective updates and any changes they
     * make also affect this camera.
     */
    public final float[] getProjectionMatrix() {
        return projectionMatrix;
    }

    public final int[] getViewport() {
        return viewport;
    }
}
