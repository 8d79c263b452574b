/*
 * Starts a lookup of a URL, tagged with requestId and sent with a referer, and hands the result to
 * a StreetQuery.
 */
package com.tencent.street;

import android.content.Context;

/**
 * 查询服务：下载url并把结果交给查询对象。
 */
public interface SearchService {

    void startSearch(Context context, int requestId, String url, String referer, StreetQuery callback);
}
