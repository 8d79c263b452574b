/*
 * Runs one HTTP request on its own thread and reports the outcome to a ResponseListener. For URLs
 * that AppContext marks as DNS URLs, it tries each address ServerListManager holds for the host
 * and then the original URL. Other URLs are sent directly in a retry loop bounded by RetryPolicy.
 * Both paths sleep RetryPolicy.getDelay() after a failed attempt and stop early once the cancel
 * token is cancelled. A successful body is left in responseData and responseText for run to pass
 * on.
 */
package com.tencent.mapapi.gps;

import java.net.URL;
import java.util.LinkedList;

public final class DnsRequestThread extends Thread {

    private boolean keepAlive;

    private ResponseListener listener;

    private boolean retryEnabled;

    private boolean useGzip;
    private String url;

    private String userAgent;
    private byte[] postData;
    
    private CancelToken cancelToken;

    private byte[] responseData;
    private String responseText;

    public DnsRequestThread(String url, String userAgent,
        ResponseListener listener) {
        this.useGzip = true;

        this.url = url;
        this.userAgent = userAgent;
        postData = null;

        retryEnabled = true;
        keepAlive = false;
        this.listener = listener;

        cancelToken = new CancelToken();
    }

    /**
     * Returns false without sending anything when the URL cannot be parsed, when the entry's
     * usedIp is false, or when the entry lists no addresses.
     */
    private boolean tryDnsServers(String urlString) {

        DnsEntry ds = null;
        try {
            URL url = new URL(urlString);
            String host = url.getHost();

            ServerListManager slm = ServerListManager.getInstance();
            ds = slm.findDnsEntry(host);
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }

        if (!ds.usedIp) {
            return false;
        }

        if (ds.ips == null || ds.ips.size() == 0) {
            return false;
        }

        int count = 0;

        HttpResponse response;

        for (String ip : (LinkedList<String>) ds.ips) {
            // Each attempt swaps the first match of the DNS name in the URL for the address and
            // passes the name as a separate argument. The retry flag is false only for the first
            // address.
            String nurl = urlString.replaceFirst(ds.dnsName, ip);
            if (!StringUtil.isEmpty(nurl)) {
                try {
                    response = HttpRequester.request(useGzip, nurl, userAgent, ds.dnsName,
                        postData, keepAlive, ((count != 0)? true : false), cancelToken);
                    this.responseData = response.data;
                    this.responseText = response.text;
                    return true;
                } catch (RequestAbortedException e) {
                    return false;
                } catch (Exception e) {

                    if (cancelToken != null && cancelToken.isCancelled()) {
                        return false;
                    }

                }
            }

            try {
                Thread.sleep(RetryPolicy.getDelay());
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                if (cancelToken.isCancelled()) {
                    return false;
                }
            }

            count++;
        }

        // After every address has failed, one last request goes to the unmodified URL, with null
        // in place of the DNS name and flagged as a retry. Its failure is swallowed and reported
        // as false.
        try {
            response = HttpRequester.request(useGzip, urlString, userAgent, null,
                postData, keepAlive, true, cancelToken);
            this.responseData = response.data;
            this.responseText = response.text;
            return true;
        } catch (Exception e) {}

        return false;
    }

    /**
     * Makes at most maxRetries + 1 attempts. With maxRetries 2, failures raise count to 1, 2 and
     * then 3, and 3 > 2 ends the loop. With retryEnabled false only one attempt is made. An
     * aborted request or a cancelled token stops the loop at once.
     */
    private boolean requestWithRetry(String urlString) {
        int maxRetries = RetryPolicy.getMaxRetries();

        boolean result = false;
        int count = 0;
        while (true) {
            try {
                HttpResponse response = HttpRequester.request(useGzip, urlString,
                    userAgent, null, postData, keepAlive,
                    (count != 0) ? true : false, cancelToken);
                this.responseData = response.data;
                this.responseText = response.text;
                result = true;
                break;
            } catch (RequestAbortedException e) {
                result = false;
                break;
            } catch (Exception e) {
                count++;
                if (!this.retryEnabled || count > maxRetries || cancelToken.isCancelled()) {
                    result = false;
                    break;
                }

                // An interrupted sleep is only logged and the loop goes on, but the finally block
                // still checks for cancellation after every wait.
                try {
                    Thread.sleep(RetryPolicy.getDelay());
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                } finally {
                    if (cancelToken.isCancelled()) {
                        return false;
                    }
                }
            }
        }

        return result;
    }

    @Override
    public final void run() {
        boolean success;

        if (retryEnabled && AppContext.isDnsUrl(this.url)) {
            success = this.tryDnsServers(this.url);
        } else {
            success = this.requestWithRetry(this.url);
        }

        // The listener is skipped once the token is cancelled, and anything it throws is caught so
        // the thread ends normally.
        if (listener != null && !cancelToken.isCancelled()) {
            try {
                listener.onResponse(success, this.responseData, this.responseText);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
