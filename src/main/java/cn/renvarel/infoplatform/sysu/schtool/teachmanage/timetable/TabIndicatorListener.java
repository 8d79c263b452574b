/*
 * On each page selection, recolours the week tabs and slides the cursor image from the previous
 * tab to the new one.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.renvarel.infoplatform.sysu.R;

/**
 * 页面切换滑动动画
 * 
 * 
 */
public final class TabIndicatorListener implements ViewPager.OnPageChangeListener {

	private Context context;

	private ImageView cursor;

	private float offset;

	private int currentIndex;

	private float itemWidth;

	TextView[] weekTabs;

	public TabIndicatorListener(Context context, TextView[] textViews,
			ImageView cursor, int currentIndex, float itemWidth, float offset) {

		this.context = context;
		weekTabs = textViews;
		this.cursor = cursor;
		this.currentIndex = currentIndex;
		this.itemWidth = itemWidth;
		this.offset = offset;
	}

	@Override
	public final void onPageSelected(int index) {

		// Example: with itemWidth 40 and offset 10, the distance is 90, so moving from page 1 to
		// page 3 animates x from 90 to 270.
		float distance = (itemWidth * 2 + offset); // 控件之间的距离

		// Assumes at least seven tabs. All of them turn blue now, and the selected one turns white
		// 200 ms later through TabColorReset.
		for (int i = 0; i < 7; i++) {
			weekTabs[i]
					.setTextColor(context.getResources().getColor(
							R.color.blue_title));
		}
		new Handler().postDelayed(new TabColorReset(this, index), 200);
		// 设置动画显示
		Animation animation = new TranslateAnimation(currentIndex * distance, index
				* distance, 0, 0); // 第一个参数是x坐标初始位置，第二个参数是x的移动位置，后面的y是跟x同理
		// currentIndex must track the last selection so that the next animation starts where this
		// one ends.
		currentIndex = index;// 更新标记
		animation.setFillAfter(true); // 图片动画停在最终位置
		animation.setDuration(200); // 设置动画时间
		cursor.startAnimation(animation); // 执行动画
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
