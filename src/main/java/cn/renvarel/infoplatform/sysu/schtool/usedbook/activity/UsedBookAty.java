/*
 * Shows the used-book home layout; the title bar's left button is the only view given a click
 * listener, so any click reaching onClick closes the activity.
 */
package cn.renvarel.infoplatform.sysu.schtool.usedbook.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.renvarel.infoplatform.sysu.R;

/**
 * 二手书
 */
public class UsedBookAty extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usedbook_home);
		findViewById(R.id.usedbook_home_title_left_button_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
