/*
 * One scale step of a zoom animation. Running it applies its factor to the map, posts the next
 * queued step and drops its owner, so a step acts only once.
 */
package com.tencent.mapapi.map;

class ZoomStep extends TaskRunnable
{
    double scale = 0.0;
    protected ZoomAnimator owner = null;

    public ZoomStep(ZoomAnimator ZoomAnimator)
    {
        owner = null;
        owner = ZoomAnimator;
    }

    @Override
    void prepare()
    {
        if(owner.engine == null) {
            return;
        }
        
        owner.engine.map.applyScale(scale);
        owner.runNextStep(false);
        owner = null;
    }

    @Override
    final void execute()
    {
        owner = null;
    }

	@Override
	public void run() {
		prepare();
	}
}
