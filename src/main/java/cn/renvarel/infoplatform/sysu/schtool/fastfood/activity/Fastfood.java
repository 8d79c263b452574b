/*
 * Static takeaway page that closes on a click.
 */
package cn.renvarel.infoplatform.sysu.schtool.fastfood.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.renvarel.infoplatform.sysu.R;

/**
 * 快餐外卖
 */
public class Fastfood extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fastfood_home);
		// This is the only view given this listener, so onClick needs no id check.
		findViewById(R.id.fastfood_home_title_left_button_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
