/*
 * Sends one blocking request through HttpRequester with no DNS name, no keep-alive, the retry flag
 * set and no cancel token, letting its IOException propagate.
 */
package com.tencent.mapapi.gps;

import java.io.IOException;

public final class RequestHelper {
    public static HttpResponse send(boolean useGzip, String url, String userAgent,
        byte[] postData) throws IOException {
        return HttpRequester.request(useGzip, url, userAgent, null, postData, false, true,
            null);
    }
}
