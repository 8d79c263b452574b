/*
 * Receives a street view search's result code and the location found.
 */
package com.tencent.street;

public interface SearchListener {

	public abstract void onStreetViewSearchResult(int retType, StreetLocation streetlocation);
}
