/*
 * Lost-and-found home screen: shows its layout and closes when the title's left button, the only
 * view given this listener, is clicked.
 */
package cn.renvarel.infoplatform.sysu.schtool.lostandfound.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.renvarel.infoplatform.sysu.R;

/**
 * 失物招领
 */
public class LafAty extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lostandfound_home);
		findViewById(R.id.lostandfound_home_title_left_button_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
