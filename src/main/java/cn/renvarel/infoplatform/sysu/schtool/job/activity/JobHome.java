/*
 * Static part-time-jobs page that closes on a click.
 */
package cn.renvarel.infoplatform.sysu.schtool.job.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.renvarel.infoplatform.sysu.R;

/**
 * 兼职招聘
 */
public class JobHome extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_home);
		// This is the only view given this listener, so onClick needs no id check.
		findViewById(R.id.job_home_title_left_button_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
