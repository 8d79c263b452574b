/*
 * Static new-student page that closes on a click.
 */
package cn.renvarel.infoplatform.sysu.schtool.entrance.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.renvarel.infoplatform.sysu.R;

/**
 * 新生入学
 */
public class NewStuEntranceActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_stu_entrance);
		// This is the only view given this listener, so onClick needs no id check.
		findViewById(R.id.new_stu_entrance_title_left_button_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
