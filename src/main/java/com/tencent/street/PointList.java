/*
 * Growable list of Point3 values that can be flattened into one packed float array.
 */
package com.tencent.street;

import java.util.ArrayList;

/**
 * 三维点列表。
 */
public final class PointList {

    /**
     * Only add inserts, so every element is a Point3 and the casts in get and toFloatArray hold.
     */
    private final ArrayList points = new ArrayList();

    public void add(Point3 point) {
        points.add(point);
    }

    public Point3 get(int index) {
        return (Point3) points.get(index);
    }

    public int size() {
        return points.size();
    }

    /** x, y, z依次排开。 */
    public float[] toFloatArray() {
        // Three floats per point: two points give the length-6 array [x0,y0,z0,x1,y1,z1], and an
        // empty list gives length 0.
        float[] values = new float[points.size() * 3];
        int i = 0;
        for (int k = 0; k < points.size(); k++) {
            Point3 p = (Point3) points.get(k);
            values[i++] = p.x;
            values[i++] = p.y;
            values[i++] = p.z;
        }
        return values;
    }
}
