/*
 * Static holder for the last POI search keyword and result, shared between screens; both start
 * null.
 */
package cn.renvarel.infoplatform.sysu.schtool.schmap.data;

import com.tencent.mapapi.poi.QPoiResult;

/**
 * 最近一次检索的关键字和结果，由检索界面写入，结果地图读取
 */
public class SearchCache {
	public static String keyword;
	public static QPoiResult poiResult;
}
