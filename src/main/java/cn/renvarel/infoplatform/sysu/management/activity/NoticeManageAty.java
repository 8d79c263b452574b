/*
 * Static notice page that closes on a click.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.renvarel.infoplatform.sysu.R;

/**
 * 公告
 */
public class NoticeManageAty extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_manage);
		// This is the only view given this listener, so onClick needs no id check.
		findViewById(R.id.notice_manage_title_left_button_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
