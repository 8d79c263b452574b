/*
 * Static campus-bus page that closes on a click.
 */
package cn.renvarel.infoplatform.sysu.schtool.bus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.renvarel.infoplatform.sysu.R;

/**
 * 校园公交
 */
public class BusAty extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_home);
		// This is the only view given this listener, so onClick needs no id check.
		findViewById(R.id.bus_home_title_left_button_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
