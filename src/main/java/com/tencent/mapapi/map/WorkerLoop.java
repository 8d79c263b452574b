package com.tencent.mapapi.map;

/**
 * One instance is shared by every thread in the pool.
 */
final class WorkerLoop implements Runnable
{
    final WorkerPool m_owner;

    WorkerLoop(WorkerPool owner)
    {
        m_owner = owner;
    }

    /**
     * work/worker method of the thread.
     * keeps waiting for permits until the pool stops looping.
     */
    @Override
    public final void run()
    {
        // looping is volatile so that shutdown is seen by every thread.
        while (m_owner.looping)
            m_owner.awaitPermit();
    }
}
