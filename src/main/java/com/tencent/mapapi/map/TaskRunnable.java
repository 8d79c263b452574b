/*
 * A Runnable whose subclasses supply prepare and execute steps.
 */
package com.tencent.mapapi.map;

abstract class TaskRunnable implements Runnable
{
    abstract void prepare();
    abstract void execute();
}
