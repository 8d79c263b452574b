/*
 * Runs as a delayed job from the page-change listener and turns the label at the given tab index
 * white, after the listener has reset the labels to the title color.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.activity;

import android.graphics.Color;

/**
 * 滑动卡片文字还原
 */
final class TabColorResetTask implements Runnable {

	/**
	 * 切换监听器
	 */
	final MyselfPageChangeListener owner;

	/**
	 * tab索引
	 */
	private final int tabIndex;

	TabColorResetTask(MyselfPageChangeListener owner, int tabIndex) {
		this.owner = owner;
		this.tabIndex = tabIndex;
	}

	@Override
	public final void run() {
		owner.myselfPage.tabViews[tabIndex].setTextColor(Color.WHITE);
	}
}
