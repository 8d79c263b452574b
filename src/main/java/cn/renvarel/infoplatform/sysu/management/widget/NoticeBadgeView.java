package cn.renvarel.infoplatform.sysu.management.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：贴在目标控件一角的小文字标记，默认隐藏
 */
public class NoticeBadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;

	public NoticeBadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(8);
		setBackgroundDrawable(background);
		setPadding(6, 1, 6, 1);
		setVisibility(View.GONE);
		// 用一个FrameLayout替换目标控件的位置，目标控件与角标都放在其中
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams params = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		parent.addView(container, index, params);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setBadgePosition(POSITION_TOP_RIGHT);
	}

	public void setBadgePosition(int position) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		switch (position) {
		case POSITION_TOP_LEFT:
			params.gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case POSITION_BOTTOM_LEFT:
			params.gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case POSITION_BOTTOM_RIGHT:
			params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		default:
			params.gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		}
		setLayoutParams(params);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
