package com.tencent.mapapi.map;

/** one pass of a TaskLoop's work */
interface TaskLoop$Callback
{
    void execute();
}
