/*
 * Normalizes a 3D direction once, at construction, and exposes its read-only components.
 */
package com.tencent.street;

/**
 * 单位向量。
 */
public final class UnitVector {

    private final float x;
    private final float y;
    private final float z;

    public UnitVector(float x, float y, float z) {
        float length = (float) Math.sqrt(x * x + y * y + z * z);
        // A zero vector divides by 1 and stays (0,0,0) instead of becoming NaN; (3,0,4) becomes
        // (0.6,0,0.8).
        if (length == 0.0F) {
            length = 1.0F;
        }
        this.x = x / length;
        this.y = y / length;
        this.z = z / length;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }
}
