/*
 * Small red label that, when built, moves its target into a new FrameLayout at the target's old
 * position and overlays itself there. It starts hidden; show and hide only toggle visibility.
 */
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

	public NoticeBadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		// The corner radius and padding are raw pixels; only the text size scales, in sp.
		background.setCornerRadius(8);
		setBackgroundDrawable(background);
		setPadding(6, 1, 6, 1);
		setVisibility(View.GONE);
		// 用一个FrameLayout替换目标控件的位置，目标控件与角标都放在其中
		ViewGroup parent = (ViewGroup) target.getParent();
		// The target must already sit in a ViewGroup; its index and layout params are reused, so
		// the wrapper takes exactly its old slot.
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams params = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		parent.addView(container, index, params);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Added after the target, so the frame draws the badge on top.
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 角标放在目标控件的右上角（唯一的调用者传入位置2）
	 */
	public void setBadgePosition(int position) {
		// The cast holds because the constructor put this view in a FrameLayout.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.gravity = Gravity.RIGHT | Gravity.TOP;
		setLayoutParams(params);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
