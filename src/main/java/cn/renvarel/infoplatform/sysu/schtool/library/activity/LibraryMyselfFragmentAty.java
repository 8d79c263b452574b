/*
 * Hosts the current-borrow and borrow-history fragments in a ViewPager, with two tappable tab
 * labels and an image cursor under them. onCreate computes the cursor's start offset, finds the
 * tabs, sets up the pager over an empty fragment list, then adds the two fragments and notifies
 * the adapter. Tapping a tab selects page 0 or 1, and MyselfPageChangeListener receives page
 * changes.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.activity;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.schtool.library.adapter.FragmentListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 用于承载两个Fragment的Activity，添加了跳转功能
 * 
 */
public class LibraryMyselfFragmentAty extends android.support.v4.app.FragmentActivity implements View.OnClickListener {
	// 标题按钮
	ImageButton backButton;
	// 用于标识被选中的channel的光标
	ImageView cursorImage;
	// 两个channel
	TextView[] tabViews;
	// channel的id列表
	int[] tabIds = { R.id.tv_library_myself_current_borrow,
			R.id.tv_library_myself_borrwo_history, };

	// viewPager
	ViewPager viewPager;
	// Fragment列表
	List fragments;
	// Fragment列表的适配器
	FragmentListAdapter pagerAdapter;

	// 光标宽
	float cursorWidth;
	// 光标偏移
	float cursorOffset;

	// 当前选中
	int selectedIndex;

	// 初始化“当前借阅”和“借阅历史”栏目
	private void initTabs() {
		tabViews = new TextView[2];
		for (int i = 0; i < 2; i++) {
			tabViews[i] = (TextView) findViewById(tabIds[i]);
		}
	}

	// 在viewPage中显示当前选择的fragment
	private void initViewPager() {
		// Relies on initTabs having filled tabViews first.
		for (int i = 0; i < 2; i++) {
			tabViews[i].setOnClickListener(this);
		}
		viewPager = (ViewPager) findViewById(R.id.vp_library_myself);
		fragments = new ArrayList();
		pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		// Highlights the label of the starting page, index 0.
		tabViews[viewPager.getCurrentItem()].setTextColor(Color.WHITE);
		viewPager.setOnPageChangeListener(new MyselfPageChangeListener(this));

	}

	// 各个状态的跳转
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llyt_library_myself_title_back:
			this.finish();
			break;

		case R.id.tv_library_myself_current_borrow:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_library_myself_borrwo_history:
			viewPager.setCurrentItem(1);
			break;
		}

	}

	// 重写
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.library_myself);

		backButton = (ImageButton) findViewById(R.id.llyt_library_myself_title_back);
		backButton.setOnClickListener(this);

		cursorImage = (ImageView) findViewById(R.id.iv_library_myself_channel_selected);
		// The pixel width of the decoded drawable, which the offset below uses.
		cursorWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.newspaper_ic_channel_selected).getWidth();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Centres the cursor under the first of two equal tabs. For a 720-pixel screen and a
		// 100-pixel cursor, (360 - 100) / 2 = 130. The halving of widthPixels is integer division,
		// so an odd width drops its half pixel.
		cursorOffset = (dm.widthPixels / 2 - cursorWidth) / 2;

		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		cursorImage.setImageMatrix(matrix);

		initTabs();
		// initViewPager creates the fragments list, so the adds must follow it.
		// notifyDataSetChanged then makes the pager see a count of 2 instead of 0.
		initViewPager();
		fragments.add(new CurrentBorrowFragment());
		fragments.add(new BorrowHistoryFragment());
		pagerAdapter.notifyDataSetChanged();
	}
}
