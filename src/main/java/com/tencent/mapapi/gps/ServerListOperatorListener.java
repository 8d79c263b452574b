/*
 * Forwards each operator type change to the manager, which then requests a server list for the new
 * operator.
 */
package com.tencent.mapapi.gps;

final class ServerListOperatorListener implements OperatorListener {
    final ServerListManager manager;

    ServerListOperatorListener(ServerListManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onChanged() {
        manager.requestServerList();
    }
}
