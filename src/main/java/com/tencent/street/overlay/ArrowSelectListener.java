/*
 * Single callback fired when the user picks a navigation arrow.
 */
package com.tencent.street.overlay;

/**
 * 箭头被选中，level为前进的路点数（短按为默认值，长按按时长1到10）。
 */
public interface ArrowSelectListener {

    void onSelected(int level);
}
