/*
 * Callback that receives an event's id and optional payload on the thread that fired it.
 */
package com.tencent.street;

/**
 * 事件监听接口，由EventDispatcher同步回调。
 */
public interface EventListener {

    void onEvent(int id, Object extra);
}
