/*
 * Maps today's weekday to an index, with Monday as 0 through Saturday as 5 and Sunday as 6.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable;

import java.util.Calendar;

public final class WeekDayUtil {
	/**
	 * 获取当前日期索引
	 * 
	 */
	public final static int getTodayIndex() {
		int result = 0;
		Calendar calendar = Calendar.getInstance();
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		if (dayOfWeek == Calendar.SUNDAY) {
			result = 6;
		} else {
			// DAY_OF_WEEK counts Sunday as 1, so Monday, value 2, becomes 0.
			result = dayOfWeek - 2;
		}
		return result;
	}
}
