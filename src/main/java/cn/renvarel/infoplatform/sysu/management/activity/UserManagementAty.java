/*
 * Static profile page that closes on a click.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.renvarel.infoplatform.sysu.R;

/**
 * 个人资料
 */
public class UserManagementAty extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_management);
		// This is the only view given this listener, so onClick needs no id check.
		findViewById(R.id.user_management_title_left_button_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
