/*
 * Shows the teaching-affairs menu and opens the score, timetable, CET or exam-time screen for the
 * tapped entry, or closes on the title back button. The student number and password arrive in the
 * launching intent. Only the number is passed on, and only to the score and timetable screens.
 * Page start and end are reported to StatsAgent on resume and pause.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.renvarel.infoplatform.sysu.R;

public class TeachManage extends Activity implements View.OnClickListener {
	private ImageButton titleBackButton;
	LinearLayout scoreLayout;
	LinearLayout timetableLayout;
	LinearLayout cetLayout;
	LinearLayout examtimeLayout;
	private String stuNo;
	private String stuPsw;
	private final int msgFirst = 1;
	private final int msgSecond = 2;
	private final int msgThird = 3;
	private final int msgFourth = 4;
	private final int msgFifth = 5;

	/**
	 * Messages for the msg constants are handled by TeachManageHandler, which keeps a
	 * reference to this activity.
	 */
	private Handler handler = new TeachManageHandler(TeachManage.this);

	/**
	 * One listener serves all five views. The switch on the view id picks the target, and an
	 * unknown id does nothing.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.llyt_teachmanage_score:
			intent = new Intent(TeachManage.this, TeachManageScore.class);
			intent.putExtra("stu_no", stuNo);
			startActivity(intent);
			break;
		case R.id.llyt_teachmanage_timetable:
			intent = new Intent(TeachManage.this, TeachManageTimeTable.class);
			intent.putExtra("stu_no", stuNo);
			// The timetable screen also gets a "from" extra set to "teachmanage".
			intent.putExtra("from", "teachmanage");
			startActivity(intent);
			break;
		case R.id.llyt_teachmanage_cet:
			intent = new Intent(TeachManage.this, TeachManageCET.class);
			startActivity(intent);
			break;
		case R.id.llyt_teachmanage_examtime:
			intent = new Intent(TeachManage.this, TeachManageExamtime.class);
			startActivity(intent);
			break;
		case R.id.library_title_left_button_layout:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teachmanage);
		Intent intent = getIntent();
		// Either value is null if the intent lacks that extra, and in that case stuNo is forwarded
		// as null.
		stuNo = intent.getStringExtra("stu_no");
		stuPsw = intent.getStringExtra("stu_psw");
		titleBackButton = (ImageButton) findViewById(R.id.library_title_left_button_layout);
		scoreLayout = (LinearLayout) findViewById(R.id.llyt_teachmanage_score);
		timetableLayout = (LinearLayout) findViewById(R.id.llyt_teachmanage_timetable);
		cetLayout = (LinearLayout) findViewById(R.id.llyt_teachmanage_cet);
		examtimeLayout = (LinearLayout) findViewById(R.id.llyt_teachmanage_examtime);
		// Listeners are attached only after setContentView, because findViewById needs the
		// inflated layout.
		scoreLayout.setOnClickListener(this);
		timetableLayout.setOnClickListener(this);
		cetLayout.setOnClickListener(this);
		examtimeLayout.setOnClickListener(this);
		titleBackButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page and session tracking that onResume starts under the same page name, so the
		// two names must stay matched.
		com.stats.agent.StatsAgent.onPageEnd("SplashScreen");
		com.stats.agent.StatsAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.stats.agent.StatsAgent.onPageStart("SplashScreen");
		com.stats.agent.StatsAgent.onResume(this);
	}
}
