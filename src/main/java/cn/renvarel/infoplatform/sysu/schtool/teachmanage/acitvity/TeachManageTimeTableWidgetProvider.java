/*
 * Home-screen widget that shows two course rows for one weekday from the timetable
 * SharedPreferences file, with buttons to step the day and to page through that day's courses. The
 * shown day (currentDay) and page (currentItem) are stored in that file, so each broadcast reads
 * them back from there. onReceive handles the paging broadcasts that carry CATEGORY_ALTERNATIVE
 * and the just-update action. It writes the new day and page, then loadCourses fills the fields
 * from the file and updateWidgetViews pushes a full RemoteViews to every instance of this widget.
 * onUpdate binds the buttons and goes back to today.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.main.activity.WelcomeAty;

import java.util.Date;

public class TeachManageTimeTableWidgetProvider extends AppWidgetProvider {
	/**
	 * Fields are filled by loadCourses and read by updateWidgetViews within the same broadcast.
	 */
	private SharedPreferences prefs;
	private String weekdayName;
	/**
	 * Weekday index, 0 for Monday through 6 for Sunday, matching weekdayNames.
	 */
	private int currentDay;
	/**
	 * Number of courses already paged past; the widget shows courses currentItem + 1 and
	 * currentItem + 2.
	 */
	private int currentItem;
	private String courseNum1;
	private String courseNum2;
	private String courseContent1;
	private String courseContent2;
	/**
	 * Courses on the day, counting slots that are neither empty nor merge.
	 */
	private int itemCount;
	/**
	 * Position of the latest course relative to currentItem; 1 and 2 select the two shown rows.
	 */
	private int itemStep;
	/**
	 * Cleared only when saved_info is missing or empty, in which case the widget shows an import
	 * hint.
	 */
	private boolean hasTimetable = true;
	private String[] weekdayNames = new String[] { "星期一", "星期二", "星期三", "星期四",
			"星期五", "星期六", "星期日" };
	private PendingIntent nextDayPendingIntent;
	private PendingIntent prevDayPendingIntent;
	private PendingIntent nextVersePendingIntent;
	private PendingIntent prevVersePendingIntent;

	private PendingIntent openTablePendingIntent;

	private Intent prevDayIntent;
	private Intent nextDayIntent;
	private Intent prevVerseIntent;
	private Intent nextVerseIntent;
	private Intent openTableIntent;

	/**
	 * Each button gets its own action because all the broadcast PendingIntents use request code 0,
	 * and intents that differ only in extras would map to the same PendingIntent.
	 */
	private final String actionPrevDay = "cn.renvarel.infoplatform.sysu.action.preday";
	private final String actionNextDay = "cn.renvarel.infoplatform.sysu..action.nextday";
	private final String actionPrevVerse = "cn.renvarel.infoplatform.sysu.action.preverse";
	private final String actionNextVerse = "cn.renvarel.infoplatform.sysu..action.nextverse";
	private final String actionJustUpdate = "cn.renvarel.infoplatform.sysu.action.justupdate";

	/**
	 * Builds a complete RemoteViews from the fields and applies it to every widget id of this
	 * provider.
	 */
	private void updateWidgetViews(Context context) {
		RemoteViews appWidgetViews = new RemoteViews(context.getPackageName(), R.layout.teachmanage_timetable_widget_layout);
		// A full update replaces the views the host keeps, so it carries the paging and open handlers too.
		String[] actions = { actionPrevDay, actionNextDay, actionPrevVerse, actionNextVerse };
		int[] buttons = { R.id.iv_widget_prev_day, R.id.iv_widget_next_day, R.id.iv_widget_prev_verse, R.id.iv_widget_next_verse };
		for (int i = 0; i < buttons.length; i++) {
			appWidgetViews.setOnClickPendingIntent(buttons[i], PendingIntent.getBroadcast(context, 0, new Intent(context,
					TeachManageTimeTableWidgetProvider.class).setAction(actions[i]).addCategory(Intent.CATEGORY_ALTERNATIVE), 0));
		}
		// Tapping either course row opens the timetable activity with from set to widget.
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, TeachManageTimeTable.class).putExtra("from", "widget"), 0);
		appWidgetViews.setOnClickPendingIntent(R.id.rlyt_widget_course_content_1, open);
		appWidgetViews.setOnClickPendingIntent(R.id.rlyt_widget_course_content_2, open);
		appWidgetViews.setTextViewText(R.id.tv_widget_weekday, weekdayName);
		if (hasTimetable) {
			// With a timetable, itemCount chooses between the two course rows and a no-courses
			// message.
			if (itemCount != 0) {
				appWidgetViews.setViewVisibility(R.id.rlyt_widget_content, View.VISIBLE);
				appWidgetViews.setViewVisibility(R.id.rlyt_widget_content_no_courses, View.GONE);
				appWidgetViews.setTextViewText(R.id.tv_widget_course_num_1, courseNum1);
				appWidgetViews.setTextViewText(R.id.tv_widget_course_num_2, courseNum2);
				CharSequence content1 = "";
				CharSequence content2 = "";
				// If fromHtml throws, the row not yet converted stays empty and the update still
				// goes through.
				try {
					content1 = Html.fromHtml(courseContent1);
					content2 = Html.fromHtml(courseContent2);
				} catch (Exception e) {

				}
				appWidgetViews.setTextViewText(R.id.tv_widget_course_content_1, content1);
				appWidgetViews.setTextViewText(R.id.tv_widget_course_content_2, content2);
			} else {
				appWidgetViews.setViewVisibility(R.id.rlyt_widget_content, View.GONE);
				appWidgetViews.setViewVisibility(R.id.rlyt_widget_content_no_courses, View.VISIBLE);
				appWidgetViews.setTextViewText(R.id.tv_widget_content_no_courses, "今天好像没课ฅ(´・ω・´)ฅ");
			}
		} else {
			appWidgetViews.setViewVisibility(R.id.rlyt_widget_content, View.GONE);
			appWidgetViews.setViewVisibility(R.id.rlyt_widget_content_no_courses, View.VISIBLE);
			appWidgetViews.setTextViewText(R.id.tv_widget_content_no_courses, "先导入一下课表吧\nฅ(´・ω・´)ฅ");
			// Without a saved timetable, tapping the hint opens WelcomeAty.
			appWidgetViews.setOnClickPendingIntent(R.id.tv_widget_content_no_courses, PendingIntent
					.getActivity(context, 0, new Intent(context, WelcomeAty.class), 0));
		}
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
		ComponentName currentWidget = new ComponentName(context,
				TeachManageTimeTableWidgetProvider.class);
		appWidgetManager.updateAppWidget(
				appWidgetManager.getAppWidgetIds(currentWidget),
				appWidgetViews);
	}

	/**
	 * Counts the courses for currentDay. Keys join day and slot, so day 3 slot 5 is "35", and
	 * merge slots continue the previous course, so they are not counted.
	 */
	private int countCourses() {
		int count = 0;
		String[] courseContentToday = new String[] { "", "", "", "", "", "",
				"", "", "", "", "", "" };
		for (int i = 0; i < 12; i++) {
			courseContentToday[i] = prefs.getString(String.valueOf(currentDay)
					+ String.valueOf(i), "");
			if (!courseContentToday[i].equals("merge")
					&& !courseContentToday[i].equals("")) {
				count++;
			}
		}
		return count;
	}

	private void loadCourses(Context context) {
		int courseIndex = 0;
		prefs = context.getSharedPreferences("timetable",
				Context.MODE_PRIVATE);
		// Date.getDay gives 0 for Sunday, so (0 + 6) % 7 = 6 maps Sunday to 6 and (1 + 6) % 7 = 0
		// maps Monday to 0.
		currentDay = prefs.getInt("currentDay", (new Date().getDay() + 6) % 7);
		weekdayName = weekdayNames[currentDay];
		String timetableString = prefs.getString("saved_info", null);
		if (timetableString != null && !timetableString.equals("")) {
			// The page and the courses are read only when a timetable has been saved.
			currentItem = prefs.getInt("currentItem", 0);
			String[] courseContentToday = new String[] { "", "", "", "", "",
					"", "", "", "", "", "", "" };
			for (int i = 0; i < 12; i++) {
				courseContentToday[i] = prefs.getString(
						String.valueOf(currentDay) + String.valueOf(i), "");
				if (!courseContentToday[i].equals("merge")
						&& !courseContentToday[i].equals("")) {
					// itemCount is added to here, not reset; onReceive sets it to zero on day
					// changes before this runs.
					itemCount++;
				}
			}
			if (itemCount != 0) {
				// Each course slot advances courseIndex, and the courses one and two past
				// currentItem become the rows. With currentItem 0 and slots Math, merge, English:
				// slot 0 sets row 1 to "1", slot 1 ends a merge run and makes it "1-2", and slot 2
				// sets row 2 to "3".
				for (int i = 0; i < 12; i++) {
					if (!courseContentToday[i].equals("")) {
						if (!courseContentToday[i].equals("merge")) {
							courseIndex++;
							itemStep = courseIndex - currentItem;
							switch (itemStep) {
							case 1:
								courseNum1 = String.valueOf(i + 1);
								courseContent1 = courseContentToday[i];
								break;
							case 2:
								courseNum2 = String.valueOf(i + 1);
								courseContent2 = courseContentToday[i];
								break;
							default:
								break;
							}
						}
						if (courseContentToday[i].equals("merge")) {
							// Only the last merge of a run appends its number, so a course in slot
							// 0 followed by three merges shows "1-4". i == 11 is tested first, so
							// slot 12 is never read.
							if (i == 11 || !courseContentToday[i+1].equals("merge")) {
								// itemStep still refers to the course that this merge extends, so
								// the range goes on the row where that course is shown.
								if (itemStep == 1) {
									courseNum1 = courseNum1 + "-" + String.valueOf(i + 1);
								}
								if (itemStep == 2) {
									courseNum2 = courseNum2 + "-" + String.valueOf(i + 1);
								}
							}
						}
					}
				}
			}	
		} else {
			hasTimetable = false;
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Just-update reloads and redraws without changing the stored day or page.
		if (action.equals(actionJustUpdate)) {
			loadCourses(context);
			updateWidgetViews(context);
		} else {
			// Broadcasts without the category are only passed to super below.
			if (intent.hasCategory(Intent.CATEGORY_ALTERNATIVE)) {
				action = intent.getAction();
				prefs = context.getSharedPreferences("timetable",
						Context.MODE_PRIVATE);
				currentDay = prefs.getInt("currentDay",
						(new Date().getDay() + 6) % 7);
				currentItem = prefs.getInt("currentItem", 0);
				if (action.equals(actionPrevDay)) {
					// The day buttons wrap between Monday and Sunday and return to the first page.
					if (currentDay == 0) {
						currentDay = 6;
					} else {
						currentDay--;
					}
					currentItem = 0;
					itemCount = 0;
					itemStep = 0;
				} else if (action.equals(actionNextDay)) {
					if (currentDay == 6) {
						currentDay = 0;
					} else {
						currentDay++;
					}
					currentItem = 0;
					itemCount = 0;
					itemStep = 0;
				} else if (action.equals(actionPrevVerse)) {
					// On the first page nothing is saved or redrawn.
					if (currentItem == 0) {
						return;
					}
					currentItem--;
				} else if (action.equals(actionNextVerse)) {
					itemCount = countCourses();
					// Pages forward only while at least three courses remain from currentItem, so
					// the last page still shows two. With 4 courses, currentItem 1 moves to 2 and
					// then stops, and with two or fewer courses it never moves.
					if ((itemCount - currentItem) < 3) {
						return;
					}
					currentItem++;
				}
				// Committed before loadCourses because loadCourses reads currentDay and
				// currentItem back from the file.
				prefs.edit().putInt("itemCount", itemCount)
				.putInt("currentDay", currentDay)
				.putInt("currentItem", currentItem).commit();
				loadCourses(context);		
				updateWidgetViews(context);
			}
		}	
		// super.onReceive dispatches the standard widget broadcasts, such as update, to onUpdate.
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Binds the four paging buttons and the two course rows and pushes them to the given ids.
		// It then clears the stored day and page and redraws every instance through loadCourses
		// and updateWidgetViews.
		RemoteViews appWidgetViews = new RemoteViews(context.getPackageName(), R.layout.teachmanage_timetable_widget_layout);
		/*
		 * set intents
		 */
		prevDayIntent = new Intent(context,	TeachManageTimeTableWidgetProvider.class);
		prevDayIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		prevDayIntent.setAction(actionPrevDay);
		nextDayIntent = new Intent(context,	TeachManageTimeTableWidgetProvider.class);
		nextDayIntent.setAction(actionNextDay);
		nextDayIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		prevVerseIntent = new Intent(context, TeachManageTimeTableWidgetProvider.class);
		prevVerseIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		prevVerseIntent.setAction(actionPrevVerse);
		nextVerseIntent = new Intent(context, TeachManageTimeTableWidgetProvider.class);
		nextVerseIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		nextVerseIntent.setAction(actionNextVerse);

		/*
		 * set PendingIntents
		 */
		nextDayPendingIntent = PendingIntent.getBroadcast(context, 0,
				nextDayIntent, 0);
		prevDayPendingIntent = PendingIntent.getBroadcast(context, 0,
				prevDayIntent, 0);
		nextVersePendingIntent = PendingIntent.getBroadcast(context, 0,
				nextVerseIntent, 0);
		prevVersePendingIntent = PendingIntent.getBroadcast(context, 0,
				prevVerseIntent, 0);

		/*
		 * bind PendingIntents to the buttons
		 */
		appWidgetViews.setOnClickPendingIntent(R.id.iv_widget_prev_day,	prevDayPendingIntent);
		appWidgetViews.setOnClickPendingIntent(R.id.iv_widget_next_day,	nextDayPendingIntent);
		appWidgetViews.setOnClickPendingIntent(R.id.iv_widget_next_verse, nextVersePendingIntent);
		appWidgetViews.setOnClickPendingIntent(R.id.iv_widget_prev_verse, prevVersePendingIntent);

		/*
		 * set Open PendingIntent
		 */
		openTableIntent = new Intent(context, TeachManageTimeTable.class);
		openTableIntent.putExtra("from", "widget");
		openTablePendingIntent = PendingIntent.getActivity(context, 0,
				openTableIntent, 0);
		appWidgetViews.setOnClickPendingIntent(
				R.id.rlyt_widget_course_content_1, openTablePendingIntent);
		appWidgetViews.setOnClickPendingIntent(
				R.id.rlyt_widget_course_content_2, openTablePendingIntent);
		appWidgetManager.updateAppWidget(appWidgetIds,
				appWidgetViews);
		// A regular update shows today again: the day and page that taps saved are dropped.
		context.getSharedPreferences("timetable", Context.MODE_PRIVATE).edit().remove("currentDay").remove("currentItem").commit();
		// With the stored keys removed, loadCourses falls back to today and page 0.
		loadCourses(context);
		updateWidgetViews(context);
	}
}
