/*
 * Declares no fields of its own, so it carries only what Pojo provides.
 */
package com.tencent.street.data;

/**
 * 路点附近的兴趣点。
 */
public class Poi extends Pojo {

    public Poi() {
    }
}
