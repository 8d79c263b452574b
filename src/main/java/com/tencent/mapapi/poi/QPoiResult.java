/*
 * One page of search hits in the order they were read from the reply.
 */
package com.tencent.mapapi.poi;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页兴趣点搜索结果
 */
public class QPoiResult {
	private List<QPoiInfo> poiInfoList = new ArrayList<QPoiInfo>();

	/**
	 * The live list is returned; QSearch appends to it directly.
	 */
	public List<QPoiInfo> getPoiInfoList() {
		return poiInfoList;
	}
}
