/*
 * Starts a nearby-place search when one of the category buttons on the search screen is tapped.
 * The id of the tapped view picks which of the activity's text views supplies the keyword. The
 * search center comes from the activity's launching intent, and the keyword is also stored in the
 * static SearchCache. The return value of roundSearch is not used here.
 */
package cn.renvarel.infoplatform.sysu.schtool.schmap.activity;

import android.content.Intent;
import android.view.View;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.schtool.schmap.data.SearchCache;

import com.tencent.mapapi.map.GeoPoint;

final class NearbyClickListener implements View.OnClickListener{
	/**
	 * Search activity that supplies the labels, the launching intent and the searcher, and that
	 * has its longitude and latitude fields written on each click.
	 */
	final MapSearch searchActivity;
	
	NearbyClickListener(MapSearch mapSearch) {
		this.searchActivity = mapSearch;
	}
 
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Stays empty if the id matches no case, and the search below still runs with that empty
		// keyword.
		String  nearby_add = "";
		// Each case uses the text of the label for that category as the keyword, so changing a
		// label's text changes what is searched.
		switch(id){
		//学校设施
		case R.id.teachbuilding_nearby:
			nearby_add = this.searchActivity.teachBuildingText.getText().toString();
			break;
		case R.id.technolobuilding_nearby:
			nearby_add = this.searchActivity.technoBuildingText.getText().toString();
			break;
		case R.id.experiment_nearby:
			nearby_add = this.searchActivity.experimentText.getText().toString();
			break;
		case R.id.science_nearby:
			nearby_add = this.searchActivity.scienceText.getText().toString();
			break;
		case R.id.administrative_nearby:
			nearby_add = this.searchActivity.administrativeText.getText().toString();
			break;
		case R.id.canteen_nearby:
			nearby_add = this.searchActivity.canteenText.getText().toString();
			break;
			
		//美食
		case R.id.yummy_nearby:
			nearby_add = this.searchActivity.yummyText.getText().toString();
			break;
		case R.id.snack_nearby:
			nearby_add = this.searchActivity.snackText.getText().toString();
			break;
		case R.id.hotpot_nearby:
			nearby_add = this.searchActivity.hotpotText.getText().toString();
			break;
		case R.id.sweet_nearby:
			nearby_add = this.searchActivity.sweetText.getText().toString();
			break;
		case R.id.sichuan_nearby:
			nearby_add = this.searchActivity.sichuanText.getText().toString();
			break;
			
		//休闲娱乐
		case R.id.kfc_nearby:
			nearby_add = this.searchActivity.kfcText.getText().toString();
			break;
		case R.id.ktv_nearby:
			nearby_add = this.searchActivity.ktvText.getText().toString();
			break;
		case R.id.cafe_nearby:
			nearby_add = this.searchActivity.cafeText.getText().toString();
			break;
		case R.id.bar_nearby:
			nearby_add = this.searchActivity.barText.getText().toString();
			break;
		case R.id.fitness_nearby:
			nearby_add = this.searchActivity.fitnessText.getText().toString();
			break;
		case R.id.internetbar_nearby:
			nearby_add = this.searchActivity.internetBarText.getText().toString();
			break;
		case R.id.scenicspot_nearby:
			nearby_add = this.searchActivity.scenicSpotText.getText().toString();
			break;
			
		//实用查询
		case R.id.busstate_nearby:
			nearby_add = this.searchActivity.busStationText.getText().toString();
			break;
		case R.id.metrostate_nearby:
			nearby_add = this.searchActivity.metroStationText.getText().toString();
			break;
		case R.id.railwayticket_nearby:
			nearby_add = this.searchActivity.railwayTicketText.getText().toString();
			break;
		case R.id.atm_nearby:
			nearby_add = this.searchActivity.atmText.getText().toString();
			break;
		case R.id.supermarket_nearby:
			nearby_add = this.searchActivity.supermarketText.getText().toString();
			break;
		case R.id.hospital_nearby:
			nearby_add = this.searchActivity.hospitalText.getText().toString();
			break;
		case R.id.drugstore_nearby:
			nearby_add = this.searchActivity.drugstoreText.getText().toString();
			break;
		case R.id.retail_nearby:
			nearby_add = this.searchActivity.retailText.getText().toString();
			break;
		case R.id.bank_nearby:
			nearby_add = this.searchActivity.bankText.getText().toString();
			break;
			
		}
		Intent intent = this.searchActivity.getIntent();
		// Both coordinates are read again on every click and copied into the activity's fields,
		// and a missing extra gives 0. They go straight into GeoPoint, which takes millionths of a
		// degree with latitude first.
		this.searchActivity.longitude = intent.getIntExtra("longitude", 0);
		this.searchActivity.latitude = intent.getIntExtra("latitude", 0);
		GeoPoint pt = new GeoPoint(this.searchActivity.latitude,this.searchActivity.longitude);
		// The city that contains the point is passed to the search together with the point.
		String curCity = this.searchActivity.searcher.getCityNameByPos(pt);
		this.searchActivity.searcher.setPoiPageCapacity(10);
		// The keyword is kept in static SearchCache, where it outlives this click and other
		// screens can read it.
		SearchCache.keyword = nearby_add;
		// Searches within radius 1200 of the point, with the page capacity of 10 POIs set above.
		this.searchActivity.searcher.roundSearch(curCity, pt,1200, nearby_add);//查询周边兴趣点
	}

}
