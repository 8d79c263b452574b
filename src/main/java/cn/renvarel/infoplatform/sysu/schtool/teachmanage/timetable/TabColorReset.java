package cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable;

final class TabColorReset implements Runnable {

  private final int index;

  final TabIndicatorListener listener;

  TabColorReset(TabIndicatorListener tabindicatorlistener, int i) {
    this.listener = tabindicatorlistener;
    this.index = i;
  }

  @Override
  public final void run() {
    listener.weekTabs[index].setTextColor(-1);
  }
}
