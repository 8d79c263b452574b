/*
 * Search screen for map points of interest around a given location. onCreate reads the E6
 * longitude and latitude extras. It creates a QSearch whose results go to PoiSearchListener, and
 * wires the search button to SearchClickListener. One shared NearbyClickListener is given to each
 * category TextView. Every listener is built with this activity.
 */
package cn.renvarel.infoplatform.sysu.schtool.schmap.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.renvarel.infoplatform.sysu.R;

import com.tencent.mapapi.map.QSearch;

/**
 * 地图检索：按关键字检索兴趣点，或点一个类别检索周边。位置由启动 Intent 的 "longitude"、"latitude"（E6）给出。
 */
public class MapSearch extends Activity {
	/**
	 * E6 integer coordinates taken from the Intent; 0 when the extra is absent.
	 */
	int longitude;
	int latitude;
	QSearch searcher;
	EditText keywordEdit;

	//学校设施
	TextView teachBuildingText, technoBuildingText, experimentText, scienceText, administrativeText, canteenText;
	//美食
	TextView yummyText, snackText, hotpotText, sweetText, sichuanText;
	//休闲娱乐
	TextView kfcText, ktvText, cafeText, barText, fitnessText, internetBarText, scenicSpotText;
	//实用查询
	TextView busStationText, metroStationText, railwayTicketText, atmText, supermarketText, hospitalText,
			drugstoreText, retailText, bankText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_search);
		Intent intent = getIntent();
		// Defaults of 0 apply only if an extra is missing; MapSchool's search button sets both.
		longitude = intent.getIntExtra("longitude", 0);
		latitude = intent.getIntExtra("latitude", 0);
		// Search results are delivered to PoiSearchListener, which is given this activity.
		searcher = new QSearch(this, new PoiSearchListener(this));

		keywordEdit = (EditText) findViewById(R.id.map_search_keyword_et);
		findViewById(R.id.map_search_btn).setOnClickListener(new SearchClickListener(this));

		// A single listener instance is shared by all 27 category views set up below, grouped as
		// school facilities, food, leisure and practical services.
		NearbyClickListener nearby = new NearbyClickListener(this);
		teachBuildingText = nearby(R.id.teachbuilding_nearby, nearby);
		technoBuildingText = nearby(R.id.technolobuilding_nearby, nearby);
		experimentText = nearby(R.id.experiment_nearby, nearby);
		scienceText = nearby(R.id.science_nearby, nearby);
		administrativeText = nearby(R.id.administrative_nearby, nearby);
		canteenText = nearby(R.id.canteen_nearby, nearby);
		yummyText = nearby(R.id.yummy_nearby, nearby);
		snackText = nearby(R.id.snack_nearby, nearby);
		hotpotText = nearby(R.id.hotpot_nearby, nearby);
		sweetText = nearby(R.id.sweet_nearby, nearby);
		sichuanText = nearby(R.id.sichuan_nearby, nearby);
		kfcText = nearby(R.id.kfc_nearby, nearby);
		ktvText = nearby(R.id.ktv_nearby, nearby);
		cafeText = nearby(R.id.cafe_nearby, nearby);
		barText = nearby(R.id.bar_nearby, nearby);
		fitnessText = nearby(R.id.fitness_nearby, nearby);
		internetBarText = nearby(R.id.internetbar_nearby, nearby);
		scenicSpotText = nearby(R.id.scenicspot_nearby, nearby);
		busStationText = nearby(R.id.busstate_nearby, nearby);
		metroStationText = nearby(R.id.metrostate_nearby, nearby);
		railwayTicketText = nearby(R.id.railwayticket_nearby, nearby);
		atmText = nearby(R.id.atm_nearby, nearby);
		supermarketText = nearby(R.id.supermarket_nearby, nearby);
		hospitalText = nearby(R.id.hospital_nearby, nearby);
		drugstoreText = nearby(R.id.drugstore_nearby, nearby);
		retailText = nearby(R.id.retail_nearby, nearby);
		bankText = nearby(R.id.bank_nearby, nearby);
	}

	/**
	 * Looks up the view by id, casts it to TextView, attaches the listener and returns it. An id
	 * missing from the layout makes findViewById return null, and the setOnClickListener call then
	 * throws.
	 */
	private TextView nearby(int id, View.OnClickListener listener) {
		TextView view = (TextView) findViewById(id);
		view.setOnClickListener(listener);
		return view;
	}
}
