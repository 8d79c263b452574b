/*
 * Holds three Point3 references; toFloatArray reads their current coordinates, so later changes to
 * the points show up.
 */
package com.tencent.street;

/**
 * 三角形。
 */
public final class Triangle {

    private final Point3 a;
    private final Point3 b;
    private final Point3 c;

    public Triangle(Point3 a, Point3 b, Point3 c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    /** 三个顶点的x, y, z，共9个值。 */
    public float[] toFloatArray() {
        return new float[] {a.x, a.y, a.z, b.x, b.y, b.z, c.x, c.y, c.z};
    }
}
