/*
 * Drives pan and zoom animations as a queue of steps run one at a time on an Android Handler. Each
 * public entry point appends steps and posts the first one immediately. Each step type here calls
 * runNextStep(false) when run, which posts its successor 10 ms later, so the chain continues until
 * the queue is empty and the map's animating flag is cleared. cancel withdraws posted steps and
 * tells queued ones to drop their references; release does the same and then disables the
 * animator.
 */
package com.tencent.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

final class ZoomAnimator
{
    /**
     * Each zoom is split into this many scale steps, and a pan into at most this many hops.
     */
    private final int stepCount = 16;
    private final int frameDelayMs = 10;
    /**
     * Screen pixels covered by one pan hop before the hop cap applies.
     */
    private final int pixelsPerStep = 15;
    private Handler handler = null;
    /**
     * Pending TaskRunnable steps in run order; null after release.
     */
    private List steps = null;
    MapEngine engine = null;


    public ZoomAnimator()
    {
        if(handler == null) {
            // The no-argument Handler binds to the constructing thread's Looper, so the animator
            // must be created on a thread that has one.
            handler = new Handler();
        }
        
        if(steps == null) {
            steps = new ArrayList();
        }
    }
    
    /**
     * Builds 16 ZoomStep scale factors for a zoom in by 2^n. Each factor is the ratio between
     * successive interpolated values, scales[0] takes the remainder, and their product is 2^n.
     */
    private void scheduleZoomIn(int n)
    {
    	double scales[] = new double[stepCount];
        double remaining = Math.pow(2D, n);
        for(int i = 1; i < stepCount; i++)
        {
            double eased = GlobalState.interpolate(remaining, i * 10);
            // Slots are filled from the last one backwards; slot 0 is the first step run.
            scales[stepCount - i] = remaining / eased;
            remaining = eased;
        }

        scales[0] = remaining;
        for(int i = 0; i < stepCount; i++)
        {
        	ZoomStep zoomStep = new ZoomStep(this);
            zoomStep.scale = scales[i];
            steps.add(zoomStep);
        }
    }
    
    /**
     * Same split as scheduleZoomIn but for 0.5^n, so the 16 factors multiply to one half per
     * level; n = 2 gives a total of 0.25. Steps are appended to any already queued.
     */
    private void scheduleZoomOut(int n)
    {
    	double scales[] = new double[stepCount];
        double remaining = Math.pow(0.5D, n);
        for(int i = 1; i < stepCount; i++)
        {
            double eased = GlobalState.interpolate(remaining, i * 10);
            scales[stepCount - i] = remaining / eased;
            remaining = eased;
        }

        scales[0] = remaining;
        for(int i = 0; i < stepCount; i++)
        {
        	ZoomStep zoomStep = new ZoomStep(this);
            zoomStep.scale = scales[i];
            steps.add(zoomStep);
        }
    }

    public final void cancel()
    {
    	if(steps == null) {
    		return;
    	}
    	
        // Posted steps are withdrawn first so none of them runs during the cleanup.
        handler.removeCallbacksAndMessages(null);
        
		int size = steps.size();
		for(int i = 0; i < size; i++) {
			TaskRunnable task = (TaskRunnable)steps.remove(0);
			if(task == null) {
				continue;
			}
			
			// execute only drops each step's references, so no scale or pan is applied.
			task.execute();
		}
    }
    
    public final void animateTo(GeoPoint target, Message msg, Runnable runnable)
    {
        if(steps == null) {
            return;
        }
        
        if(target == null) {
        	return;
        }
        
        // Queued steps are dropped without execute, unlike in cancel, and any posted step is
        // withdrawn, so a new pan replaces whatever was running.
        if(steps.size() > 0) {
            steps.clear();
        }
        handler.removeCallbacksAndMessages(null);
        
        GeoPoint currentCenter = engine.map.getCenter();
    	Point point = engine.map.getMapView().getProjection().toPixels(target,null);
    	Point screenCenter = engine.projection.getCenterPixel();
    	int deltaX = point.x - screenCenter.x;
        int deltaY = point.y - screenCenter.y;
        int absX = Math.abs(deltaX);
        int absY = Math.abs(deltaY);
         
        // The larger screen offset sets the hop count. With dx 100 and dy -40 this gives ceil(100
        // / 15) = 7 hops, while 400 pixels would give 27, capped to 16.
        float maxDistance = absX <= absY ? absY : absX;
        // A target already at the screen centre gives panCount = 0, and the division below then yields
        // Infinity or NaN before rounding.
        int panCount = (int)Math.ceil(maxDistance / pixelsPerStep);
        if(panCount > stepCount) {
        	panCount = stepCount;
        }
    	
    	float latDelta = target.getLatitudeE6() - currentCenter.getLatitudeE6(); 
    	float lonDelta = target.getLongitudeE6() - currentCenter.getLongitudeE6();
    	// Per-hop offsets in E6 units, rounded; intermediate centres sit k/panCount of the way to
    	// the target.
    	int latStep = Math.round(latDelta / panCount);
        int lonStep = Math.round(lonDelta / panCount);
        
        for(int k = 1; k < panCount; k++)
        {
            int latTemp = currentCenter.getLatitudeE6() + latStep * k;
            int lonTemp = currentCenter.getLongitudeE6() + lonStep * k;
            PanStep panStep = new PanStep(this);
            panStep.setTarget(latTemp, lonTemp);
            steps.add(panStep);
        }
        
        // The last hop goes to the exact target, which absorbs rounding from the intermediate
        // hops, and it carries the completion message and callback.
        PanStep lastStep = new PanStep(this);
        lastStep.setTarget(target.getLatitudeE6(), target.getLongitudeE6());	
        if(msg != null) {
            lastStep.setDoneMessage(msg);
        }
        
        if(runnable != null) {
            lastStep.setDoneCallback(runnable);
        }
        
        steps.add(lastStep);
        runNextStep(true);
    }

    public final void setEngine(MapEngine engine)
    {
        this.engine = engine;
    }

    /**
     * With immediate set, the head step is posted at once, otherwise after frameDelayMs. An empty
     * queue ends the animation by clearing the map's animating flag.
     */
    public final void runNextStep(boolean immediate)
    {
    	if(steps == null) {
    		return;
    	}
    	
        int stepsCount = steps.size();
        if(stepsCount <= 0) {
            engine.map.setAnimating(false);
            return;
        }
        
		TaskRunnable step = (TaskRunnable) steps.remove(0);
		if (step == null) {
			return;
		}

		if (immediate) {
			handler.post(step);
			return;
		} 
		
		handler.postDelayed(step, frameDelayMs);
	}

    /**
     * Returns false at the maximum zoom level. Otherwise it appends 16 scale steps whose product
     * is 2^step and posts the head of the queue.
     */
    public final boolean zoomIn(int step)
    {
    	if(steps == null) {
    		return false;
    	}
    	
    	int zoomLevel = engine.map.getZoomLevel();
        if(engine.map.getMaxZoomLevel() == zoomLevel) {
            return false;
        }
        
        scheduleZoomIn(step);
        runNextStep(true);
        return true;
    }

    /**
     * Zooms in one level around a screen point. A PixelStep moves the pivot there and 16 scale
     * steps double the scale. A final PixelStep then puts the pivot back at the view centre, which
     * for a 1080 by 1920 view is 540, 960.
     */
    public final boolean zoomInTo(int x, int y)
    {
    	if(steps == null) {
    		return false;
    	}
    	
    	int zoomLevel = engine.map.getZoomLevel();
        if(engine.map.getMaxZoomLevel() == zoomLevel) {
            return false;
        }
        
        PixelStep pixelStep = new PixelStep(this);
        pixelStep.setPixel(x, y);
        steps.add(pixelStep);
        scheduleZoomIn(1);
        
        int width = engine.map.getWidth() / 2;
        int height = engine.map.getHeight() / 2;
        PixelStep centerStep = new PixelStep(this);
        centerStep.setPixel(width, height);
        steps.add(centerStep);
        
        runNextStep(true);
        return true;
    }

    /**
     * After release steps is null, so every public method returns early or returns false.
     */
    public final void release()
    {
        cancel();
        steps = null;
        handler = null;
        engine = null;
    }

    public final boolean zoomOut(int step)
    {
    	if(steps == null) {
    		return false;
    	}
    	
    	int zoomLevel = engine.map.getZoomLevel();
        if(engine.map.getMinZoomLevel() == zoomLevel) {
            return false;
        }
        
        scheduleZoomOut(step);
        runNextStep(true);
        return true;
    }

    /**
     * Mirror of zoomInTo that halves the scale around the point and refuses at the minimum zoom
     * level.
     */
    public final boolean zoomOutTo(int x, int y)
    {
    	if(steps == null) {
    		return false;
    	}
    	
    	int zoom = engine.map.getZoomLevel();
        if(engine.map.getMinZoomLevel() == zoom) {
            return false;
        }
        
        PixelStep pixelStep = new PixelStep(this);
        pixelStep.setPixel(x, y);
        steps.add(pixelStep);
        scheduleZoomOut(1);
        
        int centerX = engine.map.getWidth() / 2;
        int centerY = engine.map.getHeight() / 2;
        PixelStep centerStep = new PixelStep(this);
        centerStep.setPixel(centerX, centerY);
        steps.add(centerStep);
        
        runNextStep(true);
        return true;
    }
}
