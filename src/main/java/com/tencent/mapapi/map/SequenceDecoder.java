/*
 * Fetches one or several map tiles per request and stores each in the session's tile cache.
 * buildUrl packs zoom, x and y of every queued TileKey into the session's URL formatter.
 * parseResponse treats the whole body as one tile in singleMode; otherwise a little-endian header
 * gives a tile count and one size per tile. setSession must come first, since both methods read
 * the session.
 */
package com.tencent.mapapi.map;

import java.util.ArrayList;

final class SequenceDecoder extends RequestTask
{

    private TileLayer session;
    public boolean singleMode;
	private byte[] headerBuffer;

    public SequenceDecoder(ArrayList entries, String urlFormat)
    {
        super(entries, urlFormat);
        session = null;
        singleMode = true;
        headerBuffer = new byte[1024];
    }


    /**
     * True only when the chunk is non-empty and the cache accepts it under key zoom-x-y; the tile
     * is then queued on the session and, with useQueue set, saved to the tile source.
     */
    private boolean verifyChunk(final byte[] data, final TileKey ptk)
    {
        boolean result = false;

        if (data != null && data.length > 0
            && session.tileCache.put(data, ptk.zoom + "-" + ptk.tileX + "-" + ptk.tileY)
            ) {
            if (session != null)
                session.queueRequest(ptk);

            if (session.useQueue) {
                if (session != null && session.tileSource != null)
                    session.tileSource.saveTile(data, ptk.tileX, ptk.tileY, ptk.zoom);
            }
            
            result = true;
        }
        return result;
    }
    

    @Override
    protected final Object parseResponse(byte[] data)
    {
        if (query == null || data == null) {
            return null;
        }
        
        
    	boolean result = false;
    	
    	if (data == null) {
    	} else if (singleMode) {
    		result = verifyChunk(data, (TileKey)((ArrayList)query).get(0));
    	} else {    
    		//在 headerBuffer 中临时存储头部数据
    		
    		if (data.length < 4) {
    		} else {
    			// (b + 256) % 256 turns each signed byte into 0..255; bytes 03 00 00 00 decode to
    			// 3.
    			System.arraycopy(data, 0, headerBuffer, 0, 4);
    			final int chunkCount = (
    	                      ((headerBuffer[0] + 256) % 256)
    	                    | ((headerBuffer[1] + 256) % 256 <<  8)
    	                    | ((headerBuffer[2] + 256) % 256 << 16)
    	                    | ((headerBuffer[3] + 256) % 256 << 24));
        
    			// The count must match the requested tiles, and its size table must fit both
    			// headerBuffer (at most 255 entries) and the body.
    			if (chunkCount != ((ArrayList)query).size()
    					|| chunkCount < 0
    					|| chunkCount > headerBuffer.length / 4 - 1
    					|| chunkCount > data.length / 4 - 1) {
    			} else {
    				int i, x, chunkSize;
    				final int[] chunkSizes = new int[chunkCount];
            
    				System.arraycopy(data, 4, headerBuffer, 4, chunkCount * 4);
            
    				for (i = 0; i < chunkCount; ++i) {
    					x = i * 4 + 4;
    					chunkSizes[i] = ((headerBuffer[x + 0] + 256) % 256)
    								  | ((headerBuffer[x + 1] + 256) % 256 << 8)
    								  | ((headerBuffer[x + 2] + 256) % 256 << 16)
    								  | ((headerBuffer[x + 3] + 256) % 256 << 24);
    				}
            
    				// Tile data starts after the count and size table, for example at byte 16 for
    				// three tiles.
    				x = (chunkCount + 1) * 4;
            
    				byte[] chunk;
            
    				for (i = 0; i < chunkCount; ++i) {
    					chunk = null;
            
    					chunkSize = chunkSizes[i];
            
    					// A size that is zero, negative or past the end leaves chunk null, which
    					// verifyChunk rejects, and that stops the loop.
    					if (data == null) {
    					} else if (chunkSize <= 0) {
    					} else if (chunkSize > data.length - x) {
    					} else {
    						chunk = new byte[chunkSize];
    						System.arraycopy(data, x, chunk, 0, chunkSize);
    					}
                    
    					x += chunkSizes[i];
    					if (!verifyChunk(chunk, (TileKey)((ArrayList)query).get(i))) {
    						break;
    					}
    				}
            
    				// Success needs every chunk stored; an early break leaves i below chunkCount.
    				if (i == chunkCount) {
    					result = true;
    				}
    			
    			}
    		}
    	}
        return Boolean.valueOf(result);
    }

    @Override
    protected final String buildUrl()
    {
        final int chunkCount = ((ArrayList)query).size();
        
        if (chunkCount <= 0) {
            return null;
        } else {
            // zoom, tileX, tileY of each requested tile
            final int[] feed = new int[((ArrayList)query).size() * 3];
            for (int i = 0; i < chunkCount; i++) {
                feed[i * 3 + 0] = ((TileKey)(((ArrayList)query).get(i))).zoom;
                feed[i * 3 + 1] = ((TileKey)(((ArrayList)query).get(i))).tileX;
                feed[i * 3 + 2] = ((TileKey)(((ArrayList)query).get(i))).tileY;
            }
            return session.urlFormatter
                    .format(session.getZoomLevel(), feed);
        }
    }

    public final void setSession(TileLayer session)
    {
        this.session = session;
    }

}
