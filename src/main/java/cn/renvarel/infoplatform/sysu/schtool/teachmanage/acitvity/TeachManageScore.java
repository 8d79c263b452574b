/*
 * Shows course scores with selectors for academic year, term number and course type, and computes
 * a credit-weighted average grade point. onCreate binds the shared data list to the list view,
 * fills the three spinners and sends the all button and both title buttons to one
 * ScoreClickListener. computeAveragePoint is a static helper that works on any list of row maps
 * using the same "ts_" keys as the adapter.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.common.util.DialogFactory;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable.MapListAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TeachManageScore extends ListActivity {

	private ImageButton titleBackButton;
	private ImageButton titleRightButton;
	private String stuNo;
	private Button allButton;
	TextView scorePointView;

	private ListView listView;
	MapListAdapter adapter;
	Spinner termSpinner;
	Spinner termNumSpinner;
	Spinner typeSpinner;
	private ArrayAdapter termAdapter;
	private ArrayAdapter termNumAdapter;
	private ArrayAdapter typeAdapter;
	String termName;
	String termNumName;

	/**
	 * Choices for the term-number spinner. The academic-year choices come from the terms array
	 * resource instead.
	 */
	private static final String[] termNumbers = { "1", "2", "3" };
	/**
	 * Course-type choices are fixed in code, in this order.
	 */
	private static final String[] courseTypes = { "主修", "辅修", "双专业", "双学位" };

	// 后面所有Data都读这一个!!
	private List data = new ArrayList();
	/**
	 * Created in onCreate and kept package-visible; it is not shown in this class.
	 */
	Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teachmanage_score);
		loadingDialog = DialogFactory.createLoadingDialog(this);
		Intent intent = getIntent();
		// Null if the intent lacks "stu_no".
		stuNo = intent.getStringExtra("stu_no");
		// 键值对适配器
		this.listView = getListView();
		// Keys pair with view ids by position. Rows must use these "ts_" keys, the same ones that
		// computeAveragePoint reads.
		adapter = new MapListAdapter(this, data,
				R.layout.teachmanage_score_listview_item, new String[] { "ts_courseName",
						"ts_coursePointGrade", "ts_courseType",
						"ts_course_ranking", "ts_courseCredit", "ts_courseIsPass",
						"ts_courseFinalScore", "ts_courseScore" },
						new int[] { R.id.teachmanage_score_listview_item_course,
						R.id.teachmanage_score_listview_item_pointgrade,
						R.id.teachmanage_score_listview_item_type,
						R.id.teachmanage_score_listview_item_ranking,
						R.id.teachmanage_score_listview_item_credit,
						R.id.teachmanage_score_listview_item_is_pass,
						R.id.teachmanage_score_listview_item_finalscore,
						R.id.teachmanage_score_listview_item_totalscore }, data);
		titleBackButton = (ImageButton) findViewById(R.id.teachmanage_score_title_left_button_layout);
		titleRightButton = (ImageButton) findViewById(R.id.teachmanage_score_title_right_button_layout);
		allButton = (Button) findViewById(R.id.teachmanage_score_all_button);
		scorePointView = (TextView) findViewById(R.id.teachmanage_score_scorepoint_textview);

		// 学年对应的spinner
		termSpinner = (Spinner) findViewById(R.id.teachmanage_score_term_spinner);
		// 将可选内容与ArrayAdapter连接起来
		termAdapter = ArrayAdapter.createFromResource(this, R.array.terms,
				android.R.layout.simple_spinner_item);

		// 设置下拉列表的风格
		termAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 将adapter 添加到spinner中
		termSpinner.setAdapter(termAdapter);
		// 设置默认值
		termSpinner.setSelection(12);

		// 学期编号对应的spinner
		termNumSpinner = (Spinner) findViewById(R.id.teachmanage_score_termnum_spinner);
		// 将可选内容与ArrayAdapter连接起来
		termNumAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, termNumbers);

		// 设置下拉列表的风格
		termNumAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 将adapter 添加到spinner中
		termNumSpinner.setAdapter(termNumAdapter);

		// 课程归属
		typeSpinner = (Spinner) findViewById(R.id.teachmanage_score_type_spinner);
		// 将可选内容与ArrayAdapter连接起来
		typeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, courseTypes);

		// 设置下拉列表的风格
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 将adapter 添加到spinner中
		typeSpinner.setAdapter(typeAdapter);
		// 设置点击事件
		allButton.setOnClickListener(clickListener);
		// clickListener is set by a field initializer, so it already exists when onCreate runs.
		// The same listener handles the all button and both title buttons.
		titleBackButton.setOnClickListener(clickListener);
		titleRightButton.setOnClickListener(clickListener);
		listView.setAdapter(adapter);

	}

	// 点击事件
	View.OnClickListener clickListener = new ScoreClickListener(
			this);

	// 求平均绩点
	static String computeAveragePoint(List data) {
		Double weightedSum = 0.0;
		String scorePointString = "";
		String coursePointGrade = "";
		String courseCredit = "";
		Double average = 0.0;
		Double totalCredit = 0.0;
		// A single row returns its grade text without its first two characters. It is not
		// weighted, not formatted and not length-checked as in the loop below.
		if (data.size() == 1) {
			scorePointString = ((Map) data.get(0)).get("ts_coursePointGrade").toString().substring(2);
		} else {
			// Any exception in this block, such as a missing key or text that will not parse as a
			// number, leaves the result as the empty string.
			try {
				for (Object object : data) {
					coursePointGrade = ((Map) object).get("ts_coursePointGrade")
							.toString();
					courseCredit = ((Map) object).get("ts_courseCredit")
							.toString();
					// Rows whose grade or credit text is two characters or shorter are skipped and
					// count toward neither sum. For the other rows, the first two characters are
					// dropped before parsing.
					if (coursePointGrade != null && courseCredit != null
							&& coursePointGrade.length() > 2 && courseCredit.length() > 2) {
						weightedSum += Double.parseDouble(coursePointGrade.substring(2))
								* Double.parseDouble(courseCredit.substring(2));
						totalCredit += Double.parseDouble(courseCredit.substring(2));
					}
				}
				// Example: rows with grades 3.7 and 4.0 and credits 2 and 3 (after the dropped
				// characters) give (7.4 + 12.0) / 5 = 3.88.
				average = weightedSum / totalCredit;
				// Always gives three decimals, rounded with DecimalFormat's default half-even
				// mode, so 3.88 becomes "3.880".
				DecimalFormat df = new DecimalFormat("0.000");
				Log.i("avePoint", "md" + average);
				Log.i("avePoint1", "md" + df.format(average));
				scorePointString = df.format(average);
			} catch (Exception e) {
			}
		}
		return scorePointString;
	}
}
