/*
 * points starts empty and untyped, so readers must cast each element to Point.
 */
package com.tencent.street.data;

import java.util.ArrayList;

/**
 * 一条道路，points为沿路的路点（Point）。
 */
public class Road extends Pojo {

    public ArrayList points = new ArrayList();

    public Road() {
    }
}
