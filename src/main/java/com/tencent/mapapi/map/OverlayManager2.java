package com.tencent.mapapi.map;

import java.util.ArrayList;

/**
 * Runs overlay loading on one task loop and overlay refresh on another, and redraws whenever the
 * controller asks.
 */
final class OverlayManager2 implements RefreshListener
{
	MapView2 map = null;

	private TaskLoop pointTask = null;

	private TaskLoop backTask = null;

	TaskLoop.Callback frontCallback = new OverlayManager2$1(this);

	TaskLoop.Callback backCallback = new OverlayManager2$2(this);

	public OverlayManager2(MapView2 mf)
	{
		this.map = mf;

		this.pointTask = new TaskLoop(1, this.frontCallback);
		this.backTask = new TaskLoop(2, this.backCallback);

		this.pointTask.begin();
		this.backTask.begin();

		this.map.controller.addRefreshListener(this);
	}

	/**
	 * Ignored while the controller is stopped, so no work is queued after stop.
	 */
	public final void requestRefresh() {
		if (this.map.controller.stopped)
		{
		}
		else
			this.pointTask.trigger(1);
	}

	public final void scheduleBackTask(int paramInt) {
		if (this.map.controller.stopped)
		{
		}
		else
			this.backTask.trigger(paramInt);
	}

	@Override
	public final void refreshOverlays(boolean bRefresh) {
		if ((this.map == null) || (this.map.overlayContainer == null)) {
			return;
		}

		// The base layer and tile merge are updated before the overlays so overlays draw over the
		// current tiles.
		this.map.baseLayer.update();
		this.map.overlayContainer.mergeTiles();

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

		// The list only collects items during this pass and is not kept.
		overlayTileItemList.clear();

		if ((this.map.controller != null) && (this.map.controller.getView() != null)) {
			// postInvalidate is used so the redraw can be requested from a worker thread.
			this.map.controller.getView().postInvalidate();
			this.map.mapListener.notifyRedraw();
		}
	}

	/**
	 * Unregister first so no refresh arrives while the task loops are shutting down.
	 */
	public final void destroy() {
		this.map.controller.removeRefreshListener(this);
		this.backTask.halt();
		this.pointTask.release();
		this.backCallback = null;
		this.frontCallback = null;
	}

	public final void redraw() {
		refreshOverlays(false);
	}

	public final void refreshMapView() {
		this.map.controller.refresh(false);
	}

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
}
