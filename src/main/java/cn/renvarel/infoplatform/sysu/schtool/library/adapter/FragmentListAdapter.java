/*
 * Pager adapter whose pages are the Fragment objects in a caller-owned list, returned by position,
 * with the count taken from the list size.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * @ClassName: FragmentListAdapter
 * 
 */
public final class FragmentListAdapter extends FragmentPagerAdapter {
	private List fragments;

	public FragmentListAdapter(FragmentManager fm, List fragments) {
		super(fm);

		// The list is kept by reference, so fragments the caller adds later count once it calls
		// notifyDataSetChanged.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) this.fragments.get(position);
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}
}
