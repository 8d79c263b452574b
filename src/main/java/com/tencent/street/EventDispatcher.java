/*
 * A process-wide registry that maps integer event ids to listener lists and calls those listeners
 * directly on the firing thread. Registration and lookup share one lock on the map, while delivery
 * runs outside it over copy-on-write lists. Events with no registered listener are dropped.
 */
package com.tencent.street;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件分发器。事件在发出的线程上同步送达（UI线、GL线、加载线都会发事件），
 * 所以先送达的监听先处理完，例如14（应用路点）总在20（重绘）之前处理完。
 */
public final class EventDispatcher {

    /**
     * Created lazily under the class lock, so every caller shares one instance.
     */
    private static EventDispatcher instance;
    /** 事件id -> 监听列表。 */
    private final HashMap listeners = new HashMap();

    private EventDispatcher() {
    }

    public static synchronized EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    /**
     * 注册监听，同一监听对同一事件只登记一次。
     */
    public void addListener(int id, EventListener listener) {
        synchronized (listeners) {
            // Ids are autoboxed as map keys; a list is made on first registration and stays in the
            // map even after it empties.
            CopyOnWriteArrayList list = (CopyOnWriteArrayList) listeners.get(id);
            if (list == null) {
                list = new CopyOnWriteArrayList();
                listeners.put(id, list);
            }
            // addIfAbsent compares with equals, so registering the same listener twice for one id
            // is a no-op.
            list.addIfAbsent(listener);
        }
    }

    public void removeListener(int id, EventListener listener) {
        synchronized (listeners) {
            CopyOnWriteArrayList list = (CopyOnWriteArrayList) listeners.get(id);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    /**
     * Drops every id's list at once; later addListener calls start fresh lists.
     */
    public void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /** 发出不带数据的事件。 */
    public void fireEvent(int id) {
        dispatchEvent(id, null);
    }

    /** 发出事件14：应用路点。 */
    public void dispatchApply(Object extra) {
        dispatchEvent(14, extra);
    }

    public void dispatchEvent(int id, Object extra) {
        CopyOnWriteArrayList list;
        synchronized (listeners) {
            // Only the lookup is locked; listeners run outside the lock, so they may register or
            // fire other events without deadlocking.
            list = (CopyOnWriteArrayList) listeners.get(id);
        }
        if (list == null) {
            return;
        }
        // 快照遍历，回调中增删监听不影响本次分发。
        for (Iterator it = list.iterator(); it.hasNext();) {
            ((EventListener) it.next()).onEvent(id, extra);
        }
    }
}
