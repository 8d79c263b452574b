/*
 * Geometry and GL helpers for the street view: bearings and distances on Mercator ground
 * coordinates, conversion into scene coordinates, and screen picking. Picking projects triangles
 * to window space and tests the touch point there, or unprojects a touch point into a view ray.
 * Screen y runs downward for callers and is flipped to GL's upward y inside each method.
 */
package com.tencent.street;

import android.opengl.GLU;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 几何与GL工具。
 * 平面坐标为墨卡托米（x向东，y向北）；场景坐标x向东，-z向北，y向上，一个单位为一米。
 * 角度为从正北起顺时针的度数。
 */
public final class GlUtil {

    /**
     * Indexed by eighths of a turn clockwise from north.
     */
    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    /** 不小于n的最小的2的幂，n不大于1时为1。 */
    public static int nextPowerOfTwo(int n) {
        // Doubles until it reaches n. Example: 300 gives 512, 512 stays 512.
        int size = 1;
        while (size < n) {
            size <<= 1;
        }
        return size;
    }

    /** 放得下n个像素的纹理边长（2的幂）。 */
    public static int getTextureSize(int n) {
        return nextPowerOfTwo(n);
    }

    /** 从(x0, y0)看(x1, y1)的方向与正北的夹角，范围(-180, 180]。 */
    public static double angle(double x0, double y0, double x1, double y1) {
        // atan2 takes the east offset first, which turns the angle into one measured clockwise
        // from north. Example: a point due east gives 90, due west gives -90.
        return Math.toDegrees(Math.atan2(x1 - x0, y1 - y0));
    }

    /** 从(x0, y0)到(x1, y1)的方位角，范围[0, 360)。 */
    public static double bearing(double x0, double y0, double x1, double y1) {
        double a = angle(x0, y0, x1, y1);
        // Negative angles are shifted by a full turn. Example: -90 becomes 270.
        return a < 0 ? a + 360D : a;
    }

    public static double distance(double x0, double y0, double x1, double y1) {
        double dx = x1 - x0;
        double dy = y1 - y0;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /** 两个方向之差的绝对值，范围[0, 180]。 */
    public static double absAngle(double difference) {
        // The difference is folded into [0, 360) and then measured the short way round. Example:
        // -190 becomes 170, and 270 becomes 90.
        double a = difference % 360D;
        if (a < 0) {
            a += 360D;
        }
        return a > 180D ? 360D - a : a;
    }

    /** 平面点转为以(originX, originY)为原点的地面上的场景点。 */
    public static Point3 toPoint3(double x, double y, double originX, double originY) {
        // The y offset is negated so that north maps to -z.
        return new Point3((float) (x - originX), 0.0F, (float) -(y - originY));
    }

    /** 箭头上的方向文字（八方位）。 */
    public static String formatAngle(float angle) {
        double a = angle % 360D;
        if (a < 0) {
            a += 360D;
        }
        // The nearest eighth wins, and the modulo wraps a full turn back to north. Example: 350 /
        // 45 rounds to 8, which is index 0.
        return DIRECTIONS[(int) Math.round(a / 45D) % 8];
    }

    /**
     * 屏幕点(x, y)（y自上而下）是否落在三角形内；tri为视点坐标系中的三个顶点。
     */
    public static boolean hitTest(float x, float y, float[] tri, float[] proj, int[] viewport) {
        // The vertices are already in eye coordinates, so only the projection matrix is applied.
        float[] identity = new float[16];
        android.opengl.Matrix.setIdentityM(identity, 0);
        float[] win = new float[6];
        float[] out = new float[3];
        for (int i = 0; i < 3; i++) {
            GLU.gluProject(tri[i * 3], tri[i * 3 + 1], tri[i * 3 + 2], identity, 0, proj, 0, viewport, 0, out, 0);
            win[i * 2] = out[0];
            win[i * 2 + 1] = out[1];
        }
        // Flips touch y into GL window y, which grows upward.
        float py = viewport[3] - y;
        float d1 = cross(x, py, win[0], win[1], win[2], win[3]);
        float d2 = cross(x, py, win[2], win[3], win[4], win[5]);
        float d3 = cross(x, py, win[4], win[5], win[0], win[1]);
        // The point is inside when no two edges put it on opposite sides; a zero result, meaning
        // on an edge, counts as a hit.
        boolean negative = d1 < 0 || d2 < 0 || d3 < 0;
        boolean positive = d1 > 0 || d2 > 0 || d3 > 0;
        return !(negative && positive);
    }

    private static float cross(float px, float py, float ax, float ay, float bx, float by) {
        // The sign of this 2D cross product tells which side of the edge through a and b the point
        // lies on.
        return (px - bx) * (ay - by) - (ax - bx) * (py - by);
    }

    /**
     * 屏幕点(x, y)（y自上而下）的视线方向。
     */
    public static UnitVector unproject(float x, float y, float[] model, float[] proj, int[] viewport) {
        float wy = viewport[3] - y;
        float[] near = new float[4];
        float[] far = new float[4];
        // Window depths 0 and 1 give the points on the near and far planes under the touch point.
        GLU.gluUnProject(x, wy, 0.0F, model, 0, proj, 0, viewport, 0, near, 0);
        GLU.gluUnProject(x, wy, 1.0F, model, 0, proj, 0, viewport, 0, far, 0);
        divide(near);
        divide(far);
        return new UnitVector(far[0] - near[0], far[1] - near[1], far[2] - near[2]);
    }

    private static void divide(float[] v) {
        // The homogeneous divide is skipped when w is 0, leaving the components unchanged.
        if (v[3] != 0.0F) {
            v[0] /= v[3];
            v[1] /= v[3];
            v[2] /= v[3];
        }
    }

    /** 读取帧缓冲左下角w x h的RGBA像素。 */
    public static IntBuffer readPixels(GL10 gl, int w, int h) {
        // Four bytes per pixel, one int each; a 2 x 3 read needs 24 bytes.
        ByteBuffer bytes = ByteBuffer.allocateDirect(w * h * 4);
        bytes.order(ByteOrder.nativeOrder());
        IntBuffer buffer = bytes.asIntBuffer();
        gl.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
        buffer.position(0);
        return buffer;
    }
}
