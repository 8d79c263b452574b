/*
 * Keeps the my-library pager's tab header in step with the selected page. Each selection resets
 * the first two tab labels to the title color, turns the chosen label white 150 ms later through
 * TabColorResetTask, and slides the cursor image to the new tab. The scroll callbacks are left
 * empty.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.activity;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import cn.renvarel.infoplatform.sysu.R;

/**
 * viewpage切换监听器
 * 
 */
final class MyselfPageChangeListener implements ViewPager.OnPageChangeListener {

	/**
	 * 我 的图书馆碎片页面
	 */
	final LibraryMyselfFragmentAty myselfPage;

	MyselfPageChangeListener(LibraryMyselfFragmentAty myselfFragment) {
		this.myselfPage = myselfFragment;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {

	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public final void onPageSelected(int position) {
		// 宽度加上白色间隔宽度 ，就是下一个Cursor到当前Cursor的动画距离
		float distance = myselfPage.cursorWidth + 2 * myselfPage.cursorOffset;
		// item颜色还原
		for (int i = 0; i < 2; i++) {
			myselfPage.tabViews[i].setTextColor(myselfPage.getResources()
					.getColor(R.color.blue_title));
		}
		new Handler()
				.postDelayed(new TabColorResetTask(this, position),
						150L);

		// Both ends are multiples of one tab step. For example, cursorWidth 100 and cursorOffset
		// 20 give a step of 140, so moving from page 0 to page 2 animates from x=0 to x=280.
		Animation animation = new TranslateAnimation(
				distance * myselfPage.selectedIndex, distance * position, 0, 0);
		// Updated only after the animation is built, because its start point uses the previous
		// index.
		myselfPage.selectedIndex = position;
		animation.setFillAfter(true);
		animation.setDuration(150L);
		myselfPage.cursorImage.startAnimation(animation);
	}
}
