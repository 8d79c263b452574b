package com.tencent.mapapi.map;

import java.util.concurrent.Semaphore;

/**
 * A pool of worker threads waiting on permits.
 * The number of worker threads is set in the constructor of an instance.
 */
final class WorkerPool
{
    /**
     * Starts with zero permits, so workers block until releasePermits is called.
     */
    protected Semaphore permits = new Semaphore(0, false);
    protected boolean running = true;
    protected volatile boolean looping = true;
    Thread workers[] = null;

    ReadyListener readyListener = null;

    public WorkerPool(int numberOfThreads, ReadyListener listener)
    {
        if (numberOfThreads > 0) {
            workers = new Thread[numberOfThreads];

            Runnable work = new WorkerLoop(this);
            for (int i = 0; i < numberOfThreads; i++)
                workers[i] = new Thread(work);

            readyListener = listener;
        }
    }

    private void signalStop()
    {
        running = false;

        // Releases 100 permits to wake blocked workers; this assumes the pool has at most 100
        // threads.
        permits.release(100);
    }


    public final void startWorkers()
    {
        if (workers != null) {
            for (int i = 0, n = workers.length; i != n; ++i) {
                if (workers[i] != null)
                    workers[i].start();
            }
        }
    }


    protected final void releasePermits(int count)
    {
        Semaphore semaphore = permits;
        if (running && semaphore != null) {
            // Caps the backlog: no permits are added while more than 50 are pending.
            if (semaphore.availablePermits() <= 50)
                semaphore.release(count);
        }
    }


    /**
     * just releases all references
     * call this to cleanup resources when you are done using the pool.
     * do not call startWorkers() any more after
     */
    public final void shutdown()
    {
        // Workers are not joined here, and a worker that has already been woken may still call
        // readyListener.
        looping = false;
        if (workers != null) {
            signalStop();
            for (int i = 0, n = workers.length; i != n; ++i)
                workers[i] = null;
            workers = null;
            permits = null;
        }
    }


    /**
     * signals stop and waits for all workers to exit their loop
     * call this to cleanup resources when you are done using the pool.
     * do not call startWorkers() any more after
     */
    public final void joinWorkers()
    {
        looping = false;
        if (workers != null) {
            signalStop();
            for (int i = 0, n = workers.length; i != n; ++i) {
                if (workers[i] != null) {
                    try {
                        workers[i].join();
                    } catch (InterruptedException ex) {
                        Thread.currentThread().interrupt();
                    }
                    workers[i] = null;
                }
            }
            workers = null;
            permits = null;
        }
    }


    /**
     * Blocks the caller until a permit is available, then notifies the listener
     */
    final void awaitPermit()
    {
        // The acquire is interrupt-tolerant: an interrupt still falls through and calls onReady,
        // so the listener must handle calls that have no real permit.
        Thread.yield();

        // Read once: shutdown may set the field to null after the check.
        Semaphore semaphore = permits;
        if (semaphore != null) {
            try {
                semaphore.acquire();
            } catch (InterruptedException ex) {
            }

            if (readyListener != null)
                readyListener.onReady();
        }
    }
}
