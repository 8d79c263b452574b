package com.tencent.mapapi.map;

/**
 * State the map engine shares: the outcome of the last key check, the easing of zoom steps and
 * the form of request URLs.
 */
final class GlobalState
{
    enum ResultStatus { SUCCESS, FAIL }

    static volatile ResultStatus status = ResultStatus.FAIL;

    private GlobalState()
    {
    }

    /** a URL without a scheme is taken as http */
    static String formatUrl(String url)
    {
        if (url == null) {
            return "";
        }
        url = url.trim();
        if (url.length() > 0 && url.indexOf("://") < 0) {
            url = "http://" + url;
        }
        return url;
    }

    /**
     * 缩放动画的缓动：返回 value 在对数尺度上走过 percent/(100+percent) 后剩下的部分，
     * 例如 value=2、percent=100 时返回 2^0.5。
     */
    static double interpolate(double value, int percent)
    {
        return Math.pow(value, 100.0 / (100.0 + percent));
    }
}
