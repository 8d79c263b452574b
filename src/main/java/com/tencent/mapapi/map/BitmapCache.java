/*
 * Caches bitmaps decoded from raw bytes under string keys in a bounded least-recently-used store.
 * When expiring is on, put stamps each entry with the store time, and get evicts an entry and
 * returns null once it is older than the expiry.
 */
package com.tencent.mapapi.map;

import android.graphics.BitmapFactory;

final class BitmapCache {
	LruStore store = null;
	protected final int capacity;
	private boolean expiring = false;
	long expireNanos = 0;

	public BitmapCache(int cap, boolean isExpiring, long cacheExpire) {
		expiring = false;
		expireNanos = 0;
		capacity = cap;
		expiring = isExpiring;
		// cacheExpire is treated as milliseconds and compared against System.nanoTime differences,
		// so 5000 becomes 5,000,000,000 ns.
		expireNanos = 1000000 * cacheExpire;
		if (capacity > 0) {
			store = new LruStore(capacity);
			return;
		} 
		
		store = null;
	}

	protected final CacheEntry get(String key) {
		if (key.equals("")) {
			return null;
		}

		CacheEntry cacheEntry = null;
		cacheEntry = (CacheEntry) store.get(key);
		if (!expiring) {
			return cacheEntry;
		}

		if (cacheEntry == null) {
			return cacheEntry;
		}
		if (System.nanoTime() - cacheEntry.timestamp > expireNanos) {
			store.remove(key);
			return null;
		}

		return cacheEntry;
	}

	protected final boolean put(byte[] data, String key) {
		if (data == null) {
			return false;
		}

		CacheEntry cacheEntry = new CacheEntry();
		cacheEntry.bitmap = BitmapFactory.decodeByteArray(data, 0,
				data.length);
		if (cacheEntry.bitmap == null) {
			return false;
		}
		
		if (expiring) {
			cacheEntry.timestamp = System.nanoTime();
		}

		store.put(key, cacheEntry);
		return true;
	}
}
