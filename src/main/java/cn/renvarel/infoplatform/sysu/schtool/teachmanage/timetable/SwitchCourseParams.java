/*
 * Bundles what a course-switch query needs: the student number, the endpoint URL built by
 * appending a path to ApiConfig.baseUrl, and the same private "timetable" preferences the saved
 * records live in. The fields are package-private and set once in the constructor.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable;

import android.content.Context;
import android.content.SharedPreferences;

import cn.renvarel.infoplatform.sysu.schtool.teachmanage.config.ApiConfig;

/**
 * 调课查询的参数：学号、地址（在ApiConfig.baseUrl上）和保存结果的timetable配置
 */
final class SwitchCourseParams {

	String stuNo;

	String url;

	SharedPreferences preferences;

	SwitchCourseParams(Context context, String stuNo) {
		this.stuNo = stuNo;
		this.url = ApiConfig.baseUrl + "teachmanage_c/getSwitchCourse";
		this.preferences = context.getSharedPreferences("timetable", Context.MODE_PRIVATE);
	}
}
