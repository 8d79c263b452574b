/*
 * One hop of a pan animation. When the handler runs it, it moves the map centre to its target,
 * asks the owning ZoomAnimator to post the next step, and fires any completion callback and
 * message. It then drops its references, so it acts only once.
 */
package com.tencent.mapapi.map;

import android.os.Message;

final class PanStep extends TaskRunnable
{
    private GeoPoint target = null;
    protected ZoomAnimator owner = null;
    private Message doneMessage = null;
    private Runnable doneCallback = null;

    public PanStep(ZoomAnimator ZoomAnimator)
    {
        owner = ZoomAnimator;
    }

    @Override
    final void prepare()
    {
        if(owner.engine == null) {
            return;
        }
        
        owner.engine.map.getMapView().getController().setCenter(target);
        // The next step is scheduled before the completion hooks run. As a result, the final
        // step's hooks run after runNextStep finds the queue empty and clears the animating flag.
        owner.runNextStep(false);
        if(doneCallback != null)
        {
            doneCallback.run();
            doneCallback = null;
        }
        
        if(doneMessage != null)
        {
            doneMessage.getTarget().sendMessage(doneMessage);
            doneMessage = null;
        }
        
        execute();
    }

    public final void setTarget(int latE6, int lonE6)
    {
        if(target == null) {
            target = new GeoPoint(latE6, lonE6);
        } else {
            target.setLatitudeE6(latE6);
            target.setLongitudeE6(lonE6);
        }
    }

    public final void setDoneMessage(Message msg)
    {
        doneMessage = msg;
    }

    public final void setDoneCallback(Runnable runnable)
    {
        doneCallback = runnable;
    }

    @Override
    final void execute()
    {
        target = null;
        owner = null;
    }

	@Override
	public final void run() {
		prepare();
	}
}
