package com.tencent.street.data;

/**
 * 由JsonBinder按公有字段名填充的数据对象的基类。
 */
public class Pojo {
}
