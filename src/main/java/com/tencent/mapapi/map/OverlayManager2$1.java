package com.tencent.mapapi.map;

/** loads pending overlay content on the point task */
final class OverlayManager2$1 implements TaskLoop.Callback
{
	final OverlayManager2 manager;

	OverlayManager2$1(OverlayManager2 manager2)
	{
		this.manager = manager2;
	}

	@Override
	public final void execute()
	{
		if ((this.manager.map == null) ||
				(this.manager.map.overlayContainer == null) || (this.manager.map.overlayContainer.overlays == null))
			return;
		int layerCount0;
		// The count is read under the lock, but each layer is processed outside it so slow loading
		// does not block changes to the list.
		synchronized (this.manager.map.overlayContainer.overlayLock) {
			layerCount0 = this.manager.map.overlayContainer.overlays.size();
			if (layerCount0 <= 0)
				return;
		}
		for (int i0 = 0; i0 < layerCount0; i0++) 
		{
			if ((this.manager.map == null) || (this.manager.map.overlayContainer == null) ||
					(this.manager.map.overlayContainer.overlays == null))
				return;
			OverlayLayer overlay0 = null;
			synchronized (this.manager.map.overlayContainer.overlayLock) {
				// If the list changed during the pass, the indexes are stale, so stop and queue a
				// fresh pass.
				if (this.manager.map.overlayContainer.overlays.size() != layerCount0) {
					this.manager.requestRefresh();
					return;
				}

				overlay0 = (OverlayLayer)this.manager.map.overlayContainer.overlays.get(i0);
			}

			if ((overlay0 != null) && (overlay0.useQueue))
			{
				overlay0.loadNext();
			}
		}
	}
}
