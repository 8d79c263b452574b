package com.tencent.mapapi.map;

/**
 * A loop of worker threads over WorkerPool: each trigger lets one pass of the callback run.
 */
final class TaskLoop implements ReadyListener
{
    /** one pass of a TaskLoop's work */
    interface Callback
    {
        void execute();
    }

    private final WorkerPool pool;
    private Callback callback;

    public TaskLoop(int threads, Callback callback)
    {
        this.callback = callback;
        // Passing this as the listener makes onReady the body of each triggered pass.
        this.pool = new WorkerPool(threads, this);
    }

    public final void begin()
    {
        pool.startWorkers();
    }

    public final void trigger(int count)
    {
        pool.releasePermits(count);
    }

    /** stops the workers and waits for them */
    public final void halt()
    {
        pool.joinWorkers();
        callback = null;
    }

    /** stops the workers without waiting */
    public final void release()
    {
        pool.shutdown();
        callback = null;
    }

    @Override
    public final void onReady()
    {
        // callback is read once into a local so that halt or release clearing it midway cannot
        // cause a null call. While the pool is not running, passes do nothing.
        Callback cb = callback;
        if (cb != null && pool.running) {
            cb.execute();
        }
    }
}
