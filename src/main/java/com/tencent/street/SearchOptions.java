/*
 * Mutable holder for search settings and result state; StreetViewSearch reads radius for the URL's
 * r parameter and sends 1 as 100.
 */
package com.tencent.street;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public final class SearchOptions {//查询选项 查询的结果
	
	public boolean loaded = false;//查询是否有结果
	public int radius;
	public String errorMessage = "";//错误信息
	public List items;//当前有结果的街景信息
	public List pendingItems;
	private Hashtable cache;

	public SearchOptions() {
		loaded = false;
		errorMessage = "";
		items = new ArrayList();
		pendingItems = new ArrayList();
		cache = new Hashtable();
		loaded = false;
	}
}
