/*
 * Typed facade over LruMap that takes String keys and casts stored values to CacheEntry; eviction
 * and locking come from LruMap.
 */
package com.tencent.mapapi.map;

final class LruStore {
	private LruMap lru;

	public LruStore(int i) {

		lru = new LruMap(i);
	}

	public final CacheEntry get(String s) {
		return (CacheEntry) lru.get(s);
	}

	public final void clear() {
		lru.clear();
	}

	public final void put(String s, CacheEntry entry) {
		lru.put(s, entry);
	}

	public final CacheEntry remove(String s) {
		return (CacheEntry) lru.remove(s);
	}
}
