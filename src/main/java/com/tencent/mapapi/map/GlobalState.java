package com.tencent.mapapi.map;

/**
 * State the map engine shares: the outcome of the last key check, the easing of zoom steps and
 * the form of request URLs.
 */
final class GlobalState
{
    /** the outcome of the last key check */
    enum ResultStatus { SUCCESS, FAIL }

    /**
     * Starts as FAIL, so nothing counts as checked until a check succeeds.
     */
    static volatile ResultStatus status = ResultStatus.FAIL;

    private GlobalState()
    {
    }

    /** request URLs are used as given */
    static String formatUrl(String url)
    {
        return url;
    }

    /**
     * 缩放动画的缓动：返回 value 在对数尺度上走过 percent/(100+percent) 后剩下的部分，
     * 例如 value=2、percent=100 时返回 2^0.5。
     */
    static double interpolate(double value, int percent)
    {
        // percent 0 returns value unchanged; a larger percent moves the result toward 1.
        return Math.pow(value, 100.0 / (100.0 + percent));
    }
}
