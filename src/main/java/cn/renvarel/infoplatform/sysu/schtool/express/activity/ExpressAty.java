/*
 * Static parcel-lookup page that closes on a click.
 */
package cn.renvarel.infoplatform.sysu.schtool.express.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.renvarel.infoplatform.sysu.R;

/**
 * 快递查询
 */
public class ExpressAty extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.express_home);
		// This is the only view given this listener, so onClick needs no id check.
		findViewById(R.id.express_home_title_left_button_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
