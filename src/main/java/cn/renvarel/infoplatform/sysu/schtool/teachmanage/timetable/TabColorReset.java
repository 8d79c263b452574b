/*
 * Turns one week tab white; TabIndicatorListener posts it 200 ms after turning every tab blue.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable;

import android.graphics.Color;

final class TabColorReset implements Runnable {

  /**
   * Must be a valid index into the listener's weekTabs array.
   */
  private final int index;

  final TabIndicatorListener listener;

  TabColorReset(TabIndicatorListener listener, int index) {
    this.listener = listener;
    this.index = index;
  }

  @Override
  public final void run() {
    listener.weekTabs[index].setTextColor(Color.WHITE);
  }
}
