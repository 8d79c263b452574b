/*
 * A tile key plus float x and y offsets, both starting at zero.
 */
package com.tencent.mapapi.map;

class PositionedTileKey extends TileKey {
	public float offsetX = 0.0f;
	public float offsetY = 0.0f;

	public PositionedTileKey(int zm, int x, int y) {
		super(zm, x, y);
	}
}
