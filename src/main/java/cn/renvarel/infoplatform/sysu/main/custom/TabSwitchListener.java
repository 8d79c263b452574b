/*
 * Keeps exactly one fragment visible in the home content frame: the one matching the checked radio
 * button, with fragments and buttons paired by array index. The constructor shows the initial tab,
 * and later check changes switch tabs. Fragments are added the first time they are shown and only
 * shown or hidden after that, so their views survive switches.
 */
package cn.renvarel.infoplatform.sysu.main.custom;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.renvarel.infoplatform.sysu.R;

/**
 * 首页标签切换：在首页的内容区显示选中标签的fragment，其余隐藏；创建时显示已选中的标签
 */
public class TabSwitchListener implements RadioGroup.OnCheckedChangeListener {

	private final FragmentActivity activity;
	private final Fragment[] fragments;
	private final RadioButton[] tabButtons;

	public TabSwitchListener(FragmentActivity activity, Fragment[] fragments, RadioButton[] tabButtons) {
		this.activity = activity;
		this.fragments = fragments;
		this.tabButtons = tabButtons;
		// If several buttons are checked the last one wins; if none is checked, tab 0 is checked
		// and shown.
		int checked = 0;
		for (int i = 0; i < tabButtons.length; i++) {
			if (tabButtons[i].isChecked()) checked = i;
		}
		tabButtons[checked].setChecked(true);
		showTab(checked);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < tabButtons.length; i++) {
			// An id that matches no tab button, such as -1 from clearCheck, shows nothing.
			if (tabButtons[i].getId() == checkedId) showTab(i);
		}
	}

	private void showTab(int index) {
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i == index) {
				if (fragments[i].isAdded()) transaction.show(fragments[i]);
				else transaction.add(R.id.flyt_home_content, fragments[i]);
			} else if (fragments[i].isAdded()) {
				transaction.hide(fragments[i]);
			}
		}
		transaction.commit();
	}
}
