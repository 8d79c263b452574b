/*
 * Map layer that shows tiles as bitmaps from a shared cache and queues missing tiles for
 * background loading. update rebuilds the visible list for the current view and hands uncached
 * keys to pendingRequests. refresh drains a batch into loadedKeys, runs a SequenceDecoder over it
 * and re-queues the batch on failure. queueRequest records a key in requestQueue and asks for a
 * redraw, after which drawFiltered fills each bitmapless visible entry whose key is queued from
 * the cache. The three key lists are guarded by one lock.
 */
package com.tencent.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

class TileLayer extends OverlayLayer
{
    /**
     * Decoded bitmaps keyed by "zoom-x-y" strings.
     */
    protected BitmapCache tileCache = null;
    protected PageCache tileSource = null;
    /**
     * TileEntry objects for the current view, each holding a drawing offset and possibly a bitmap.
     */
    protected List visibleTiles = null;
    /**
     * Keys handed to a decoder batch and not yet finished; queueRequests and setPendingRequests
     * skip them so they are not fetched twice.
     */
    protected List loadedKeys = null;
    /**
     * Keys waiting to be drained into the next batch.
     */
    protected List pendingRequests = null;
    /**
     * Keys passed to queueRequest that no visible entry has picked up yet; update empties it for
     * each new view.
     */
    protected List requestQueue = null;
    /**
     * Guards the three key lists; visibleTiles is read and changed outside it.
     */
    byte lock[] = new byte[0];

    TileLayer() {
	}

    /**
     * Linear search by equals that skips null elements; a null list or a null tile counts as not
     * found.
     */
    protected static boolean containsTile(List list, TileKey tile) {
    	if(list == null || tile == null) {
    		return false;
    	}
        
		int size = list.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                TileKey key = (TileKey) list.get(i);
                if(key == null) {
            		continue;
            	}
                if (key.equals(tile)) {
                	return true;
                }
            }
        	return false;
        }
        return false;
    }
    
    /**
     * Empties the list from the front and clears each entry's bitmap reference; the bitmaps stay
     * in the cache and are not recycled.
     */
    protected static void clearTileList(List list) {
    	if(list == null) {
    		return;
    	}
        
		int size = list.size();    	
        for (int i = 0; i < size; i++) {
        	TileEntry entry = (TileEntry) list.remove(0);
            if (entry == null) {
            	continue;
            }
        	
        	entry.bitmap = null;
        }
    }

    /**
     * Takes a key out of loadedKeys once its batch has finished, so it can be queued again, and
     * reports whether it was there.
     */
    private boolean removeLoaded(TileKey target) {
    	boolean ret = false;
    	
        synchronized (lock) {
            if ((loadedKeys != null) && (loadedKeys.contains(target))) {
            	ret = loadedKeys.remove(target);
            }
        }
        return ret;
    }
    
    /**
     * Takes at most batchSize keys from the front of pendingRequests, marks each with the current
     * singleMode flag and records it in loadedKeys so it is not queued again. Returns null when
     * nothing is pending.
     */
    private ArrayList drainPending() {
        synchronized (lock) {
            if (pendingRequests == null) {
                return null;
            }
            
            int size = pendingRequests.size();
            if (size <= 0) {
                return null;
            }
            ArrayList drained = new ArrayList();
            int limit = this.batchSize;
            if (size > limit) {
                size = limit;
            }
            for(int i = 0; i < size; i++) {
            	TileKey key = (TileKey)pendingRequests.remove(0);
            	if(key == null) {
            		continue;
            	}
            	
            	key.singleMode = singleMode;
            	drained.add(key);
            	if (loadedKeys != null) {
            		if(!loadedKeys.contains(key)) {
                		loadedKeys.add(key);
            		}
            	}
            }
            // Keys past the batch limit stay pending and schedule another background pass. With
            // batchSize 4 and 10 pending, 4 are drained and 6 remain.
            if (pendingRequests.size() > 0) {
                notifyRequestQueue();
            }
            return drained;
        }
    }
    
	/**
	 * Asks the overlay manager to schedule a background task; nothing happens while no map context
	 * or manager is set.
	 */
	private void notifyRequestQueue() {
		if((this.mapContext == null) 
				|| (this.mapContext.overlayManager == null)) {
			return;
		}
		
		this.mapContext.overlayManager.scheduleBackTask(1);
	}
    
    @Override
    protected void clear() {
        // Empties the cache and every key list but keeps the lists themselves, unlike recycle, so
        // the layer stays usable.
        tileCache.store.clear();
        synchronized (lock) {
            requestQueue.clear();
            pendingRequests.clear();
            loadedKeys.clear();
        }
        
        if (visibleTiles != null) {
            int visibleCount = visibleTiles.size();
            for(int i = 0; i < visibleCount; i++) {
            	TileEntry visibleEntry = (TileEntry)visibleTiles.remove(0);
            	if(visibleEntry == null) {
            		continue;
            	}
            	
            	visibleEntry.bitmap = null;
            }
        }
    }
    
    @Override
    protected void drawFiltered(Canvas canvas) {
    	// An entry still lacking a bitmap gets a chance to pick one up from the cache before
    	// drawing; entries that still have none are skipped.
    	int size = visibleTiles.size();
    	if (size <= 0) {
    		return;
    	}
    	
        for (int i = 0; i < size; i++) {
        	TileEntry entry = (TileEntry)visibleTiles.get(i);
            if (entry == null) {
            	continue;
            }
            
            Bitmap bitmap = entry.bitmap;
            if(bitmap == null) {
            	loadFromCache(entry);
            	bitmap = entry.bitmap;
            }
            
            if (bitmap != null) {
            	// The offsets give the tile's left and top position on the canvas, copied from the
            	// PositionedTileKey in update.
            	canvas.drawBitmap(bitmap, entry.offsetX, entry.offsetY, null);
            }
        }
    }
    
    @Override
    protected void drawTiles(Canvas canvas) {
    }
    
	/**
	 * Null keys are ignored, and so is every call before init creates the queue.
	 */
	final void queueRequest(TileKey target) {
		if(target == null) {
			return;
		}
		
		if(requestQueue == null) {
			return;
		}
		
		synchronized (lock) {
			requestQueue.add(target);
		}
		if(mapContext != null && mapContext.controller != null) {
			mapContext.controller.requestRender();
		}
		Thread.yield();
	}

	/**
	 * Appends keys to pendingRequests without clearing it, skipping nulls and keys in loadedKeys.
	 * It then schedules a background pass even when nothing was added.
	 */
	protected final void queueRequests(TileKey target, ArrayList list)
    {
		synchronized (lock) {
			if (pendingRequests == null) {
				return;
			}
			if (list != null) {
				int size = list.size();
				for (int i = 0; i < size; i++) {
					TileKey key = (TileKey)list.get(i);
					if (key == null)
						continue;
					if (containsTile(loadedKeys, key))
						/*
						 * already loaded
						 */
						continue;
					pendingRequests.add(key);
				}
			}

			if (target != null && !containsTile(loadedKeys, target)) {
				pendingRequests.add(target);
			}
		}
		
		notifyRequestQueue();
	}
    
    /**
     * Scans requestQueue for keys equal to the entry. On a match it copies the bitmap cached under
     * entry.toString(), which must equal the "z-x-y" form update uses, and removes the key whether
     * or not the cache had it.
     */
    protected final void loadFromCache(TileEntry entry)
    {
    	if((entry == null) || requestQueue == null) {
    		return;
    	}
    	
        synchronized (lock) {
            int size = requestQueue.size();
            if (size <= 0) {
            	return;
            }
            
            for(int i = 0; i < size; i++)
            {
                TileKey key = (TileKey)requestQueue.get(i);
                if(key == null) {
                	// A null key ends the scan, so keys behind it are not checked on this pass.
                	break;
                }
                
                if (key.equals(entry))
                {
                    CacheEntry cached = tileCache.get(entry.toString());
                    if (cached != null) {
                        entry.bitmap = cached.bitmap;
                    }
                    if (requestQueue.remove(key)) {
                        // Stepping i and size back keeps the loop on the element that slid into
                        // the removed slot.
                        i--;
                        size--;
                    }
                }
            }
        }
    }
    
    @Override
    protected void init() {
    	// Must run before update, drawing or queueing, since those dereference these lists.
    	visibleTiles = new ArrayList();
    	loadedKeys = new ArrayList();
    	pendingRequests = new ArrayList();
    	requestQueue = new ArrayList();
    }
    
    @Override
    protected void loadNext() {
	}
    
    @Override
    protected void mergeTiles() {
    	
	}

    @Override
    protected void update(final ArrayList tileKeys, boolean isUseCache) {
    	if(tileKeys == null) {
    		return;
    	}
        // The old view is discarded first, so an out-of-range zoom leaves nothing to draw.
        clearTileList(visibleTiles);
        synchronized (lock) {
            requestQueue.clear();
        }
       
		List pending = null;
		int zoom = this.mapContext.map.getZoomLevel();
		// Outside minLevel..maxLevel no tiles are shown or fetched.
		if (zoom > this.maxLevel
				|| zoom < this.minLevel) {
			return;
		}
		
		ArrayList queryList = tileKeys;
		if(queryList.size() == 0) {
			/* 按当前图层的zoom level和屏幕尺寸重算tile keys*/			
			queryList = this.mapContext.projection.computeTileKeys(
					zoom, 
					this.mapContext.map.getWidth(), 
					this.mapContext.map.getHeight(), 
					this.mapContext.map.getOrigin());
		} 

		int curZoom = this.mapContext.map.getZoomLevel();
		if (queryList != null) {
			if (this.canLoad) {
				int level = curZoom;
				if (level <= this.maxLevel
						&& level >= this.minLevel) {
                        /* 索引缓存tile*/
					int size = queryList.size();
					if (size > 0) {
						ArrayList needReDownloadKeys = new ArrayList();
						for (int i = 0; i < size; i++) {
							// Elements must be PositionedTileKey, because the screen offsets come
							// from them.
							PositionedTileKey key = (PositionedTileKey) queryList.get(i);
							if (key == null) {
								continue;
							}

							int tz = key.zoom;
							int tx = key.tileX;
							int ty = key.tileY;
							// Zoom 12 with tile 3401, 1689 gives the key "12-3401-1689".
							String cacheKey = tz + "-" + tx + "-" + ty;
							CacheEntry cachedTile = tileCache.get(cacheKey);
							
							TileEntry tileObj = new TileEntry(key.zoom, key.tileX, key.tileY);
							tileObj.offsetX = key.offsetX;
							tileObj.offsetY = key.offsetY;

							if (cachedTile != null) {
								tileObj.bitmap = cachedTile.bitmap;
							}
							visibleTiles.add(tileObj);

							// With isUseCache set, the view shows only cached tiles and requests
							// nothing.
							if (isUseCache) {
								continue;
							}
							if (tileObj.bitmap == null) {
								TileKey autoLoadKey = new TileKey(key.zoom, key.tileX, key.tileY);
								needReDownloadKeys.add(autoLoadKey);
							}
						}
						pending = needReDownloadKeys;
					}
				}
			}
		} 

		if (pending != null && pending.size() > 0) {
			// With useQueue set, the pending list is only emptied and not refilled, so no download
			// starts from here.
			if (this.useQueue) {
				setPendingRequests((List) null);
			} else {
				setPendingRequests(pending);
			}
		}
		if (pending != null) {
			// The keys were already copied into pendingRequests, so the local list can be emptied.
			pending.clear();
		}
	}

    /**
     * Replaces the pending list rather than extending it, dropping null keys and keys already in a
     * running batch, then schedules a background pass.
     */
    protected final void setPendingRequests(List list) {
        synchronized (lock) {
            if (pendingRequests == null) {
                return;
            }
            
		   	pendingRequests.clear();
		   	
		   	if(list == null) {
		   		return;
		   	}
		   	
		   	int size = list.size();
		   	for(int i = 0; i < size; i++) {
		   		TileKey key = (TileKey)list.get(i);
		   		if(key == null) {
		   			continue;
		   		}
		   		if(containsTile(loadedKeys, key)) {
		   			continue;
		   		}
		   		
		   		pendingRequests.add(key);
		   	}
        }
        
		notifyRequestQueue();
    }
    
    @Override
    protected void recycle() {
    	// busy stops refresh from starting new batches. pendingRequests and loadedKeys become
    	// null, so queueRequests and setPendingRequests return early afterwards; requestQueue
    	// stays allocated.
    	busy = true;
    	
        tileCache.store.clear();
        synchronized (lock) {
        	requestQueue.clear();
        	pendingRequests.clear();
    		pendingRequests = null;
    		
    		loadedKeys.clear();
    		loadedKeys = null;
        }
        
		if (visibleTiles != null) {
			int size = visibleTiles.size();

			for (int i = 0; i < size; i++) {
				TileEntry tile = (TileEntry) visibleTiles.remove(0);
				if (tile == null) {
					continue;
				}

				tile.bitmap = null;
			}
			
			visibleTiles = null;
		}
    }

	@Override
	protected int getZoomLevel() {
		// A fixed value, independent of the map's current zoom.
		return 10;
	}

    @Override
    protected final void drawTop(Canvas canvas)
    {
        // visibleTiles is null after recycle, so a recycled layer draws nothing.
        if(visibleTiles != null) 
        {
            drawTiles(canvas);
            drawFiltered(canvas);
        }
    }
    
	@Override
	protected final void refresh() {
		// A recycled layer starts no more batches.
		if (busy) {
			return;
		}

		ArrayList tileKeys = drainPending();
		if (tileKeys == null) {
			return;
		}

		int size = tileKeys.size();
		if (size <= 0) {
			return;
		}

		boolean retEnable = false;
		// The whole batch takes the singleMode flag of its first key.
		boolean single = ((TileKey) tileKeys.get(0)).singleMode;
		// Without a urlFormatter no decoding happens and the batch counts as failed, so it is
		// re-queued below.
		if (urlFormatter != null) {
			SequenceDecoder sequenceDecoder = new SequenceDecoder(tileKeys,
					mapContext.getConfig());
			sequenceDecoder.singleMode = single;
			sequenceDecoder.setSession(this);
			// The decoder has this layer as its session only while it runs; a null result counts
			// as failure.
			Boolean isWorked = (Boolean) sequenceDecoder.execute();
			if (isWorked == null) {
				isWorked = false;
			}
			retEnable = isWorked.booleanValue();
			sequenceDecoder.setSession((TileLayer)null);
		}
		
        TileKey tileKey;
		for (int i = 0; i < size; i++) {
			tileKey = (TileKey) tileKeys.get(i);
			if (tileKey == null) {
				continue;
			}

			// The batch is over either way, so its keys leave loadedKeys and can be queued again.
			removeLoaded(tileKey);
		}

		if (!retEnable) {
			// On failure the whole batch returns to pendingRequests and another background pass is
			// scheduled, so the batch is retried.
			queueRequests(null, tileKeys);

		}
	}
    
	@Override
    public boolean equals(Object obj) {
        if (this == obj) {
			return true;
		}

		if (!(obj instanceof TileLayer)) {
			return false;
		}

		// Equality goes by tag alone, while hashCode returns the separate hash field.
		TileLayer tileLayer = (TileLayer) obj;
        return tag.equals(tileLayer.tag);
    }

	@Override
	public int hashCode() {
		return this.hash;
	}

	@Override
	public String toString() {
		return this.tag;
	}
}
