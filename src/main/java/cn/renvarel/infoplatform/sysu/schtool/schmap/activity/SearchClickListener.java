/*
 * Runs a keyword POI search in the city that contains the location passed to the search activity,
 * using the text typed into the keyword field.
 */
package cn.renvarel.infoplatform.sysu.schtool.schmap.activity;

import android.content.Intent;
import android.view.View;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.schtool.schmap.data.SearchCache;

import com.tencent.mapapi.map.GeoPoint;

final class SearchClickListener implements View.OnClickListener{
	final MapSearch searchActivity;
	
	SearchClickListener(MapSearch mapSearch) {
		this.searchActivity = mapSearch;
	}
 
	@Override
	public void onClick(View v) {
		Intent intent = this.searchActivity.getIntent();
		// Uses the same 0 defaults and latitude-first GeoPoint as the nearby search.
		this.searchActivity.longitude = intent.getIntExtra("longitude", 0);
		this.searchActivity.latitude = intent.getIntExtra("latitude", 0);
		GeoPoint pt = new GeoPoint(this.searchActivity.latitude,this.searchActivity.longitude);
		String curCity = this.searchActivity.searcher.getCityNameByPos(pt);
		this.searchActivity.searcher.setPoiPageCapacity(10);//设置在一页显示的兴趣点的数目设置单页容量为10
		String keywords = this.searchActivity.keywordEdit.getText().toString();
		SearchCache.keyword = keywords;
		// An empty keyword is still saved to SearchCache, but it only replaces the field's hint
		// with a tip and no search is run.
		if(keywords == null || keywords.length() == 0){
			searchActivity.keywordEdit.setHint(R.string.search_null_tip);
		} else {
			this.searchActivity.searcher.poiSearch(curCity,keywords);//查询兴趣点
		}
	}

}
