/*
 * Describes a tiled panorama mesh as numbered blocks. Callers ask for each block's vertices,
 * indices and whole-image texture coordinates by index, while getTextureCoords takes no index and
 * so serves every block.
 */
package com.tencent.street;

import android.graphics.Point;

/**
 * 底片模型：按块（每块一张tile）给出顶点、索引和两套纹理坐标。
 * getVertexBlock给出顶点位置，getTextureBlock给出整图纹理坐标，
 * getTextureCoords给出单张tile内0..1的纹理坐标。
 */
public interface MeshModel {

    /** 第index块在tile网格中的位置。 */
    Point pointAt(int index);

    ModelType getType();

    int getBlockCount();

    float[] getTextureBlock(int index);

    float[] getTextureCoords();

    short[] getIndexBlock(int index);

    float[] getVertexBlock(int index);
}
