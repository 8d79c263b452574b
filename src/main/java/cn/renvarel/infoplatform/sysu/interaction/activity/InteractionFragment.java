/*
 * Home-screen tab fragment whose whole view is the inflated tab1_interaction layout, with no state
 * or logic of its own.
 */
package cn.renvarel.infoplatform.sysu.interaction.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.renvarel.infoplatform.sysu.R;

/**
 * 首页标签：互动
 */
public class InteractionFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager inserts the returned view into
		// container itself.
		return inflater.inflate(R.layout.tab1_interaction, container, false);
	}
}
