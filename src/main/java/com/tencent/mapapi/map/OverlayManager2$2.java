package com.tencent.mapapi.map;

/** runs one pending task and refreshes the overlays on the back task */
final class OverlayManager2$2 implements TaskLoop.Callback
{
	final OverlayManager2 manager;

	OverlayManager2$2(OverlayManager2 manager2)
	{
		this.manager = manager2;
	}

	@Override
	public final void execute()
	{
		if ((this.manager.map == null) ||
				(this.manager.map.overlayContainer == null) || (this.manager.map.overlayContainer.overlays == null))
			return;
		if (this.manager.map.overlayContainer.pendingCallbacks != null) {
			PendingTask pending = null;
			synchronized (this.manager.map.overlayContainer.callbackLock) {
				if (this.manager.map.overlayContainer.pendingCallbacks.size() > 0) {
					pending = ((PendingTask)this.manager.map.overlayContainer.pendingCallbacks.remove(0));
				}
			}

			// A task that is not ready is put back at the end of the queue and the back loop is
			// triggered again; a null readiness counts as not ready.
			if (pending != null && GlobalState.status != GlobalState.ResultStatus.SUCCESS) {
				Boolean done = pending.isReady();
				if ((done == null) ? false : done.booleanValue())
				{
					pending.run();
				}
				else
					synchronized (this.manager.map.overlayContainer.callbackLock) {
						this.manager.map.overlayContainer.pendingCallbacks.add(pending);
						this.manager.scheduleBackTask(1);
					}
			}
		}

		int layerCount;
		synchronized (this.manager.map.overlayContainer.overlayLock) {
			layerCount = this.manager.map.overlayContainer.overlays.size();
			if (layerCount <= 0)
				return;
		}
		for (int i = 0; i < layerCount; i++) 
		{
			OverlayLayer layer;
			synchronized (this.manager.map.overlayContainer.overlayLock) {
				// Same stale-index guard as the load pass: on a size change, stop and schedule
				// another back pass.
				if (this.manager.map.overlayContainer.overlays.size() != layerCount) {
					this.manager.scheduleBackTask(1);
					return;
				}
				layer = ((OverlayLayer)this.manager.map.overlayContainer.overlays.get(i));
			}

			if (layer != null)
			{
				layer.refresh();
			}
		}
	}
}
