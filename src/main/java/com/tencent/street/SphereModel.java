/*
 * Holds a sphere mesh from MeshBuilder.buildSphere as columns × rows blocks, each with its own
 * vertex array, index array and coordinates into a texture spanning the whole sphere, plus one
 * block-local 0..1 coordinate grid shared by all blocks.
 */
package com.tencent.street;

import android.graphics.Point;

import java.util.ArrayList;

final class SphereModel implements MeshModel {

	SphereModel(int columns, int rows, ArrayList vertexBlocks,
			int blockCount, ArrayList textureBlocks, float[] textureCoords,
			ArrayList indexBlocks) {
		this.columns = columns;
		this.rows = rows;
		this.textureBlocks = textureBlocks;
		this.blockCount = blockCount;
		this.vertexBlocks = vertexBlocks;
		this.textureCoords = textureCoords;
		this.indexBlocks = indexBlocks;
	}

	/**
	 * Blocks are stored column by column, so index / rows is the column, counted from the right as
	 * texture u falls with longitude, and index % rows the row; with 4 columns and 3 rows, index 4
	 * gives (2, 1).
	 */
	@Override
	public Point pointAt(int index) {
		int x = columns - 1 - index / rows;
		int y = index % rows;
		return new Point(x,y);
	}

	@Override
	public ModelType getType() {
		return ModelType.SPHERE;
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

	@Override
	public short[] getIndexBlock(int index) {
		return (short[]) indexBlocks.get(index);
	}

	@Override
	public float[] getVertexBlock(int index) {
		return (float[]) vertexBlocks.get(index);
	}

	private final int columns;

	private final int rows;

	private final ArrayList textureBlocks;

	private final int blockCount;

	private final ArrayList vertexBlocks;

	private final float[] textureCoords;

	private final ArrayList indexBlocks;
}
