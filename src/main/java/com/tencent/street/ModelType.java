/*
 * Selects the panorama geometry; StreetImageLoader turns it into the lowercase names used in
 * request URLs and cache names.
 */
package com.tencent.street;

/**
 * 全景投影模型：立方体或球面。
 */
public enum ModelType {
    CUBE, SPHERE
}
