/*
 * Drives overlay loading and refreshing on two worker loops and redraws the map when the
 * controller asks for a new layout. The front loop has one thread and runs LoadPass; the back loop
 * has two threads and runs RefreshPass. Each trigger lets one pass run, and triggers are dropped
 * once the controller is stopped. Both passes read the layer count under overlayLock and give up,
 * re-triggering their own loop, if the count changes mid-pass. refreshOverlays projects, merges
 * tiles, updates every layer and then posts an invalidate.
 */
package com.tencent.mapapi.map;

import java.util.ArrayList;

final class OverlayManager implements RefreshListener
{
	MapEngine map = null;

	private TaskLoop frontTask = null;

	private TaskLoop backTask = null;

	TaskLoop.Callback frontCallback = new LoadPass(this);

	TaskLoop.Callback backCallback = new RefreshPass(this);

	public OverlayManager(MapEngine engine)
	{
		this.map = engine;

		// Loops are created with their callbacks before begin, so a worker never starts without a
		// pass to run.
		this.frontTask = new TaskLoop(1, this.frontCallback);
		this.backTask = new TaskLoop(2, this.backCallback);

		this.frontTask.begin();
		this.backTask.begin();

		// Registering last means a refresh can only arrive once both loops are running.
		this.map.controller.addRefreshListener(this);
	}

	/**
	 * Asks for one LoadPass; it is ignored after the controller is stopped.
	 */
	public final void requestRefresh() {
		if (!this.map.controller.stopped)
		{
			this.frontTask.trigger(1);
		}
	}

	/**
	 * count passes of RefreshPass are released at once, each running on one of the two back
	 * threads.
	 */
	public final void scheduleBackTask(int count) {
		if (!this.map.controller.stopped)
		{
			this.backTask.trigger(count);
		}
	}

	@Override
	public final void refreshOverlays(boolean bRefresh) {
		// A map without a container has nothing to lay out.
		if ((this.map == null) || (this.map.overlayContainer == null)) {
			return;
		}

		// The projection and tile merge are updated before the overlays so overlays draw over the
		// current tiles.
		this.map.projection.update();
		this.map.overlayContainer.mergeTiles();

		// Layers fill this scratch list during update; it is emptied afterwards because nothing
		// reads it once every layer has been updated.
		ArrayList overlayTileItemList = new ArrayList();
		synchronized (this.map.overlayContainer.overlayLock) {
			int layerCount = this.map.overlayContainer.overlays.size();
			for (int i = 0; i < layerCount; i++) {
				OverlayLayer overlay = (OverlayLayer) this.map.overlayContainer.overlays.get(i);
				if (overlay != null) {
					overlay.update(overlayTileItemList, bRefresh);
				}
			}
		}

		overlayTileItemList.clear();

		// Without a view there is nothing to invalidate, so the redraw notice is skipped too.
		if ((this.map.controller != null) && (this.map.controller.getView() != null)) {
			this.map.controller.getView().postInvalidate();
			this.map.mapView.notifyRedraw();
		}
	}

	/**
	 * The listener is removed first so no new refresh reaches a loop that is being stopped; the
	 * back loop is joined while the front loop is only shut down.
	 */
	public final void destroy() {
		this.map.controller.removeRefreshListener(this);
		this.backTask.halt();
		this.frontTask.release();
		this.backCallback = null;
		this.frontCallback = null;
	}

	/**
	 * false means missing tiles are still requested during this layout.
	 */
	public final void redraw() {
		refreshOverlays(false);
	}

	public final void refreshMapView() {
		this.map.controller.refresh(false);
	}

	/**
	 * Runs under overlayLock so no layer is added or recycled while the layers are cleared.
	 */
	public final void updateOverlays() {
		synchronized (this.map.overlayContainer.overlayLock) {
			int overlaySize = this.map.overlayContainer.overlays.size();
			for (int j = 0; j < overlaySize; j++) {
				OverlayLayer overlay = (OverlayLayer) this.map.overlayContainer.overlays.get(j);
				if (overlay != null)
				{
					overlay.clear();
				}
			}
		}
	}

	/** loads pending overlay content on the point task */
	static final class LoadPass implements TaskLoop.Callback
	{
		final OverlayManager manager;

		LoadPass(OverlayManager manager)
		{
			this.manager = manager;
		}

		@Override
		public final void execute()
		{
			// The map or its container can be torn down between passes, so every pass checks
			// first.
			if ((this.manager.map == null) ||
					(this.manager.map.overlayContainer == null) || (this.manager.map.overlayContainer.overlays == null))
				return;
			int layerCount;
			// The count is read under the lock but the loop body takes the lock again for each
			// layer, so loading runs without holding overlayLock.
			synchronized (this.manager.map.overlayContainer.overlayLock) {
				layerCount = this.manager.map.overlayContainer.overlays.size();
				if (layerCount <= 0)
					return;
			}
			for (int i = 0; i < layerCount; i++) 
			{
				if ((this.manager.map == null) || (this.manager.map.overlayContainer == null) ||
						(this.manager.map.overlayContainer.overlays == null))
					return;
				OverlayLayer overlay = null;
				synchronized (this.manager.map.overlayContainer.overlayLock) {
					// A layer added or removed mid-pass shifts the indices, so the pass stops and
					// a fresh pass is queued. Example: 3 layers read, 4 now present, so
					// requestRefresh and return.
					if (this.manager.map.overlayContainer.overlays.size() != layerCount) {
						this.manager.requestRefresh();
						return;
					}

					overlay = (OverlayLayer)this.manager.map.overlayContainer.overlays.get(i);
				}

				// Only layers with useQueue set load anything here; loadNext itself runs outside
				// the lock.
				if ((overlay != null) && (overlay.useQueue))
				{
					overlay.loadNext();
				}
			}
		}
	}

	/** runs one pending task and refreshes the overlays on the back task */
	static final class RefreshPass implements TaskLoop.Callback
	{
		final OverlayManager manager;

		RefreshPass(OverlayManager manager)
		{
			this.manager = manager;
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
						// Only the head of the queue is taken, so each pass handles at most one
						// pending task.
						pending = ((PendingTask)this.manager.map.overlayContainer.pendingCallbacks.remove(0));
					}
				}

				if (pending != null && GlobalState.status != GlobalState.ResultStatus.SUCCESS) {
					Boolean done = pending.isReady();
					if ((done == null) ? false : done.booleanValue())
					{
						pending.run();
					}
					else
						synchronized (this.manager.map.overlayContainer.callbackLock) {
							// A task that is not ready goes back to the tail and one more back
							// pass is queued to try again, so tasks keep cycling until they report
							// true.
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
					// Same rule as LoadPass: a changed layer count aborts this pass and queues
					// another on the back loop.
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
}
