/*
 * Runs HTTP downloads one at a time on a background thread fed from a FIFO queue. enqueue rewrites
 * the URL through StreetViewShow.packageUrl, queues a request and wakes the worker if it is
 * waiting. run takes requests in order, connects with HttpUtil.connect and hands the response
 * stream to the request's listener, reporting failures through onError. The queue object is the
 * lock and wait/notify monitor shared by enqueue, run and cancel. cancel clears the queue and
 * stops the worker, and enqueue starts a new worker whenever running is false.
 */
package com.tencent.street;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.LinkedList;

import org.apache.http.client.ClientProtocolException;

public final class StreetDownloader implements Runnable {
    /**
     * Both callbacks run on the worker thread. onData receives the content length, which is -1
     * when unknown, and a stream that is closed as soon as onData returns, so onData must read
     * everything before returning.
     */
    public interface DownloadListener {
        void onData(int contentLength, InputStream inputStream) throws IOException;

        void onError(String url, Exception exception);
    }

    static final class DownloadRequest {
        final StreetDownloader owner;
        DownloadListener listener;
        String url;

        private DownloadRequest(StreetDownloader streetDownloader, String url, DownloadListener downloadListener) {
            this.owner = streetDownloader;
            this.url = url;
            this.listener = downloadListener;
        }
    }

    private DownloadRequest nextRequest() {
        DownloadRequest downloadRequest;
        // Takes the head of the queue under its lock, or returns null when the queue is empty.
        synchronized (this.queue) {
            if (this.queue.isEmpty()) {
                downloadRequest = null;
            } else {
                downloadRequest = (DownloadRequest) this.queue.remove();
            }
        }
        return downloadRequest;
    }

    private boolean running;
    private LinkedList<DownloadRequest> queue = new LinkedList<DownloadRequest>();
    private Thread thread;
    /**
     * The worker sets this just before waiting and enqueue clears it when notifying, both under
     * the queue lock, so notify is sent only when the worker is waiting.
     */
    private boolean waiting;

    public StreetDownloader() {
        this.thread = new Thread(this);
        this.thread.start();
    }

    public final void enqueue(String url, DownloadListener downloadListener) {
        if (!this.running) {
            this.running = true;
            this.thread = new Thread(this);
            this.thread.start();
        }
        // The URL is rewritten before it is queued, so onError receives the rewritten URL, not the
        // one passed in.
        String packageUrl = StreetViewShow.getInstance().packageUrl(url);
        synchronized (this.queue) {
            DownloadRequest downloadRequest = new DownloadRequest(this, packageUrl, downloadListener);
            this.queue.add(downloadRequest);
            if (this.waiting) {
                this.queue.notify();
                this.waiting = false;
            }
        }
    }

    @Override
    public final void run() {
        // The thread check makes an older worker exit once enqueue has replaced this.thread after
        // a cancel.
        while (this.running && this.thread == Thread.currentThread()) {
            try {
                // The loop pauses 200 ms before taking each request, so successive downloads start
                // at least 200 ms apart.
                Thread.sleep(200);
                DownloadRequest downloadRequest = nextRequest();
                if (downloadRequest == null) {
                    // nothing queued: sleep until enqueue() wakes the worker; checked again under the
                    // queue lock, so a request added since nextRequest is not missed
                    synchronized (this.queue) {
                        if (this.queue.isEmpty()) {
                            this.waiting = true;
                            this.queue.wait();
                        }
                    }
                } else {
                    HttpURLConnection connect = null;
                    InputStream inputStream = null;
                    try {
                        connect = HttpUtil.connect(downloadRequest.url);
                        if (connect == null) {
                            downloadRequest.listener.onError(downloadRequest.url, new Exception("create HttpConn fail"));
                            if (connect != null) {
                                connect.disconnect();
                            }
                        } else {
                            int responseCode = connect.getResponseCode();
                            // Only 200 and 206 count as success. Any other code becomes an
                            // IOException, which reaches onError.
                            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                                connect.disconnect();
                                throw new IOException("httpConn responseCode err:" + responseCode);
                            }
                            String contentType = connect.getContentType();
                            // A reply typed vnd.wap.wml is discarded and the same URL is requested
                            // once more. The second response code is not checked.
                            if (contentType != null && contentType.contains("vnd.wap.wml")) {
                                connect.disconnect();
                                connect = HttpUtil.connect(downloadRequest.url);
                            }
                            inputStream = connect.getInputStream();
                            // onData may throw IOException, and that is reported to the same
                            // listener through onError.
                            downloadRequest.listener.onData(connect.getContentLength(), inputStream);
                        }
                    } catch (ClientProtocolException e) {
                        downloadRequest.listener.onError(downloadRequest.url, e);
                        e.getMessage();
                        e.printStackTrace();
                    } catch (IOException e) {
                        downloadRequest.listener.onError(downloadRequest.url, e);
                        e.getMessage();
                        e.printStackTrace();
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (connect != null) {
                            connect.disconnect();
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public final void cancel() {
        synchronized (this.queue) {
            // Pending requests are dropped without any listener callback.
            this.queue.clear();
            this.running = false;
            if (this.thread != null) {
                this.thread.interrupt();
            }
        }
    }
}
