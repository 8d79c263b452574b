/*
 * Mutable 3D point with a helper that applies a 4x4 matrix.
 */
package com.tencent.street;

import android.opengl.Matrix;

/**
 * 三维点。
 */
public final class Point3 {

    public float x;
    public float y;
    public float z;

    public Point3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * 用4x4矩阵（列主序）变换本点，w取1。
     */
    public Point3 transform(float[] matrix) {
        // The input is homogeneous with w = 1, so the matrix's translation applies; the output's w
        // is dropped with no division by it.
        float[] in = {x, y, z, 1.0F};
        float[] out = new float[4];
        Matrix.multiplyMV(out, 0, matrix, 0, in, 0);
        return new Point3(out[0], out[1], out[2]);
    }
}
