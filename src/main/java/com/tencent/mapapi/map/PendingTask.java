package com.tencent.mapapi.map;

/**
 * A task waiting in the overlay container until it is ready; the back loop asks and runs it.
 */
interface PendingTask
{
    /** null counts as not ready */
    Boolean isReady();

    /**
     * Called on a back-loop thread, and only after isReady returned true.
     */
    void run();
}
