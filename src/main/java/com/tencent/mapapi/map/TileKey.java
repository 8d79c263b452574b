/*
 * Identifies a map tile by zoom and x, y indices; equality and hash use only these, ignoring
 * singleMode and subclass fields.
 */
package com.tencent.mapapi.map;

class TileKey
{
	public final int zoom;
	public final int tileX;
	public final int tileY;
	public boolean singleMode = false;

	public TileKey(int zm, int x, int y)
	{
		zoom = zm;
		tileX = x;
		tileY = y;
	}

	@Override
	public boolean equals(Object o)
	{
		return this == o
				|| o instanceof TileKey
				&& zoom == ((TileKey) o).zoom
				&& tileX == ((TileKey) o).tileX
				&& tileY == ((TileKey) o).tileY;
	}

	@Override
	public int hashCode()
	{
		// Example: (1, 2, 3) hashes to 68.
		return (zoom * 7 + tileX * 11 + tileY * 13);
	}

	@Override
	public String toString()
	{
		return zoom + "-" + tileX + "-" + tileY;
	}
}
