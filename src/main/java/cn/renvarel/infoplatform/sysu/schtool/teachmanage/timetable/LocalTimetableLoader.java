/*
 * Reads the saved week off the UI thread and hands the handler a 7-by-12 array of period strings;
 * keys never saved come back as "", which the day view treats as a free period. arg1 of 0 marks
 * the week as local, where the remote loader sends 1.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

/**
 * 读取保存在timetable中的一周课表（键为"天"+"节"，如"311"），交给handler（1，arg1为0）
 */
public final class LocalTimetableLoader extends Thread {

	private Context context;

	private Handler handler;

	public LocalTimetableLoader(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public final void run() {
		SharedPreferences prefs = context.getSharedPreferences("timetable", Context.MODE_PRIVATE);
		String[][] week = new String[7][12];
		for (int day = 0; day < 7; day++) {
			for (int i = 0; i < 12; i++) {
				week[day][i] = prefs.getString(String.valueOf(day) + String.valueOf(i), "");
			}
		}
		handler.obtainMessage(1, 0, 0, week).sendToTarget();
	}
}
