/*
 * Campus news home screen: shows its layout and closes when the title's left button, the only view
 * this listener is set on, is clicked.
 */
package cn.renvarel.infoplatform.sysu.schtool.news.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.renvarel.infoplatform.sysu.R;

/**
 * 校园新闻
 */
public class NewsAty extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_home);
		findViewById(R.id.news_home_title_left_button_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
