/*
 * Full-size avatar view that reads a file path from the intent and shows that image, or a bundled
 * default image.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import cn.renvarel.infoplatform.sysu.R;

/**
 * 头像大图：显示headImgUri所指的图片，没有时显示默认头像
 */
public class UserHeadImgDetail extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_head_img_detail);
		ImageView image = (ImageView) findViewById(R.id.iv_head_img_detail);
		String path = getIntent().getStringExtra("headImgUri");
		if (path == null || path.length() == 0) image.setImageResource(R.drawable.user_head);
		else image.setImageURI(Uri.fromFile(new File(path)));
		findViewById(R.id.user_head_img_detail_title_left_button_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
