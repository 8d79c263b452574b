/*
 * Static join-us page that closes on a click.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.renvarel.infoplatform.sysu.R;

/**
 * 加入我们
 */
public class JoinUsAty extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.join_us);
		// This is the only view given this listener, so onClick needs no id check.
		findViewById(R.id.join_us_title_left_button_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
