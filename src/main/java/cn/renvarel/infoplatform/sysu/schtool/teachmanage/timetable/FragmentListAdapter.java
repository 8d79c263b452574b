/*
 * Backs a ViewPager with a caller-supplied list of fragments, giving one page per list entry in
 * list order.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable;

import android.support.v4.app.Fragment;

import java.util.List;

/**
 * PagerAdapter适配器
 * 
 * 
 */
public final class FragmentListAdapter extends android.support.v4.app.FragmentPagerAdapter {

	private List fragments;

	public FragmentListAdapter(android.support.v4.app.FragmentManager fm, List fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public final Fragment getItem(int position) {
		// The caller's list is held by reference, and each element must be a Fragment or the cast
		// fails.
		return (Fragment) fragments.get(position);
	}

	@Override
	public final int getCount() {
		return fragments.size();
	}
}
