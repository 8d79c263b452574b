/*
 * linkList starts empty and untyped, so readers cast each element.
 */
package com.tencent.street.data;

import java.util.ArrayList;

/**
 * 路口点，linkList为它的连接（JSON键link）。
 */
public class Vpoint extends Pojo {

    public ArrayList linkList = new ArrayList();

    public Vpoint() {
    }
}
