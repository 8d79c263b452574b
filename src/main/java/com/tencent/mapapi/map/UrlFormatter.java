package com.tencent.mapapi.map;

/**
 * Builds the URL of a tile request from the layer's code and (zoom, x, y) triples.
 */
abstract class UrlFormatter
{
    public UrlFormatter()
    {
    }

    public abstract String format(int layerCode, int... zxyTriples);

    /** a copy that forwards to this formatter */
    public UrlFormatter copy()
    {
        return new DelegatingUrlFormatter(this, this);
    }
}
