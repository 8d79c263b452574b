package com.tencent.mapapi.map;

/**
 * A request that is run for its Boolean outcome and whose listener can be dropped.
 */
interface ResultCallback
{
    /**
     * The outcome is boxed, so callers must allow for null.
     */
    Boolean executeForResult();

    void clearListener();
}
