/*
 * Builds tile request addresses: one tile per address, or many (zoom, x, y) triples joined into a
 * single batch query.
 */
package com.tencent.mapapi.map;

/**
 * 瓦片地址：单张为 /tile/层/z/x/y.png，批量为 /batch/层?tiles=z,x,y;z,x,y（应答为批量格式）。
 */
final class TileUrlFormatter extends UrlFormatter
{
    private final boolean batch;

    TileUrlFormatter(boolean batch)
    {
        this.batch = batch;
    }

    @Override
    public final String format(int layerCode, int... zxy)
    {
        String base = "http://tiles.example";
        // The single form reads only the first triple, so it needs at least three values.
        if (!batch) {
            return base + "/tile/" + layerCode + "/" + zxy[0] + "/" + zxy[1] + "/" + zxy[2] + ".png";
        }
        StringBuilder sb = new StringBuilder(base).append("/batch/").append(layerCode).append("?tiles=");
        // Only whole triples are written; stray values left at the end are ignored. Example:
        // {3,1,2,3,1,3} gives "3,1,2;3,1,3".
        for (int i = 0; i + 2 < zxy.length; i += 3) {
            if (i > 0) {
                sb.append(';');
            }
            sb.append(zxy[i]).append(',').append(zxy[i + 1]).append(',').append(zxy[i + 2]);
        }
        return sb.toString();
    }
}
