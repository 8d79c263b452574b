package cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable;

import android.support.v4.app.Fragment;

import java.util.List;

/**
 * PagerAdapter适配器
 * 
 * 
 */
public final class FragmentListAdapter extends android.support.v4.app.r {

	private List fragments;

	public FragmentListAdapter(android.support.v4.app.m fm, List fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public final Fragment a(int position) {
		return (Fragment) fragments.get(position);
	}

	@Override
	public final int b() {
		return fragments.size();
	}
}
