/*
 * Declares no fields of its own, so it carries only what Pojo provides.
 */
package com.tencent.street.data;

/**
 * 路口点的一个连接。
 */
public class Link extends Pojo {

    public Link() {
    }
}
