package com.tencent.mapapi.map;

/**
 * Called from worker threads, not the UI thread.
 */
interface ReadyListener
{
    /**
     * Callback invoked by the WorkerPool each time a worker
     * has acquired a permit
     */
    void onReady();
}
