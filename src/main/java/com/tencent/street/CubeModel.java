/*
 * Holds a cube mesh from MeshBuilder.buildCube: six faces of columns × rows blocks, each with its
 * own vertex array and atlas texture coordinates, while all blocks share one index array and one
 * 0..1 coordinate grid.
 */
package com.tencent.street;

import android.graphics.Point;

import java.util.ArrayList;

final class CubeModel implements MeshModel {

	CubeModel(int columns, int rows, ArrayList vertexBlocks, int blockCount,
			ArrayList textureBlocks, float[] textureCoords, short[] indices) {
		this.columns = columns;
		this.rows = rows;
		this.textureBlocks = textureBlocks;
		this.blockCount = blockCount;
		this.vertexBlocks = vertexBlocks;
		this.textureCoords = textureCoords;
		this.indices = indices;
	}

	/**
	 * Block indices are face-major, so blockIndex / (columns * rows) is the face and the remainder
	 * gives row and column, with faces placed side by side in x; with 2 columns and 3 rows, index
	 * 8 is face 1, row 1, column 0, giving (2, 1).
	 */
	@Override
	public Point pointAt(int blockIndex) {
		int size = columns * rows;
		int block = blockIndex / size;
		int inner = blockIndex % size;
		int column = inner % columns;
		int x = block * columns + column;
		int y = inner / columns;
		return new Point(x, y);
	}

	@Override
	public ModelType getType() {
		return ModelType.CUBE;
	}

	@Override
	public int getBlockCount() {
		return blockCount;
	}

	@Override
	public float[] getTextureBlock(int index) {
		return (float[]) textureBlocks.get(index);
	}

	@Override
	public float[] getTextureCoords() {
		return textureCoords;
	}

	/**
	 * All blocks share one vertex layout, so index is ignored.
	 */
	@Override
	public short[] getIndexBlock(int index) {
		return indices;
	}

	@Override
	public float[] getVertexBlock(int blockIndex) {
		return (float[]) vertexBlocks.get(blockIndex);
	}

	private final int columns;

	private final int rows;

	private final ArrayList textureBlocks;

	private final int blockCount;

	private final ArrayList vertexBlocks;

	private final float[] textureCoords;

	private final short[] indices;
}
