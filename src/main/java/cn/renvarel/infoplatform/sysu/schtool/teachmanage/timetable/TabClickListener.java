/*
 * Moves a ViewPager to one fixed page whenever the clicked tab is tapped.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 点击周次转换
 * */

public final class TabClickListener implements View.OnClickListener {
	private ViewPager viewPager;

	private int page;

	public TabClickListener(ViewPager viewPager, int page) {
		this.viewPager = viewPager;
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		// The page is set at construction, so each tab needs its own listener instance.
		viewPager.setCurrentItem(page);
	}
}
