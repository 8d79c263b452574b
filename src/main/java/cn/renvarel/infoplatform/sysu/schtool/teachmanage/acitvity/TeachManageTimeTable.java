/*
 * Activity that shows a week timetable as seven ViewPager pages, one per weekday, with tappable
 * weekday labels and a sliding indicator image above them. onCreate reads the caller (from) and
 * the student number from the Intent and opens the timetable SharedPreferences file, which the
 * home-screen widget also reads. It builds the term choice dialog and the loading dialog, then
 * either offers an import or calls loadTimetable, which starts a local or remote loader thread and
 * hands it handler. The labels and the pager are wired after that, and a TimetableStartupTask
 * thread is started last.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.common.util.DialogFactory;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable.FragmentListAdapter;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable.JwxtClient;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable.LocalTimetableLoader;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable.RemoteTimetableLoader;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable.TabClickListener;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable.TabIndicatorListener;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable.WeekDayUtil;

import java.util.ArrayList;
import java.util.List;

public class TeachManageTimeTable extends FragmentActivity {
    /**
     * Created in onCreate before loadTimetable can be called there, because loadTimetable reads
     * isShowing on it.
     */
    Dialog progressDialog;
    ViewPager viewPager;
    List pageViews;//Viewpager所加载的页面
    FragmentListAdapter pagerAdapter;//viewpager对应的适配器
    JwxtClient teachManageData;
    /**
     * Seven weekday labels, Monday first, filled by bindViews from weekdayIds in the same order.
     */
    TextView[] weekdayViews;
    TextView termInfoText;
   /**
    * Indicator geometry, computed in onCreate and passed by value to TabIndicatorListener in
    * setupPager.
    */
   private ImageView weekbarSelected;
   private  int weekbarScreenWidth;
   private  float weekbarOffset;
   private float weekbarSelectedWidth;
    /**
     * The timetable preferences file; the keys used here are saved_info, currentDay, term and
     * term_num.
     */
    SharedPreferences prefs;
    private ImageButton leftButton;
    private ImageButton rightButton;
    /*
     * 调用来源："home"、"widget" 或 "teachmanage"
     */
    String from;
    /**
     * Saved currentDay from the preferences, or WeekDayUtil's index for today when none is saved.
     */
    int currentDay;
    String stuNo;
    public String selectedTerm = "";
    public String selectedTermNum = "";
    /**
     * Term choices in spinner order; onCreate preselects index 2, which is 2013-2014, and index 0
     * of termNumOptions, which is 1.
     */
    private final static String[] termOptions = { "2015-2016", "2014-2015", "2013-2014", "2012-2013", "2011-2012" };
    private final static String[] termNumOptions = { "1", "2", "3" };
    
    private LinearLayout termDialogView;
    AlertDialog termDialog;
    Spinner termSpinner;
    Spinner termNumSpinner;
    private ArrayAdapter termAdapter;
    private ArrayAdapter termNumAdapter;    
    /**
     * Label ids in Monday-to-Sunday order; setupPager ties label i to page i, so this order must
     * match the pages.
     */
    private int[] weekdayIds = new int[] { 
    		R.id.time_table_tv_time_table_monday, R.id.time_table_tv_time_table_tuesday,
            R.id.time_table_tv_time_table_wednesday, R.id.time_table_tv_time_table_thursday,
            R.id.time_table_tv_time_table_friday, R.id.time_table_tv_time_table_saturday,
            R.id.time_table_tv_time_table_sunday
    };
    /**
     * 在UI线程处理课表加载结果
     */
    @SuppressLint("HandlerLeak")
	Handler handler = new TimetableHandler(this);

    /**
     * load the timetable data from Server or Local File
     */
    final void loadTimetable() {
        // Checked so that a call while the dialog is already up leaves it as it is.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // From home or widget, the saved copy is read, and only when saved_info is non-empty; from
        // teachmanage, the server is queried for stuNo. Any other value of from starts no loader.
        if (from.equals("home") || from.equals("widget")) {
            if (!TextUtils.isEmpty(prefs.getString("saved_info", ""))) {
                /*
                 *  read the local timetable data
                 */
                new LocalTimetableLoader(this, handler).start();
            }
        } else if (from.equals("teachmanage")) {
            /*
            *  load the timetable data from the server
            */
            new RemoteTimetableLoader(this, stuNo, handler).start();
        }
    }
    
    /**
     * 设置ViewPage
     */
    private void setupPager(){
    	viewPager = (ViewPager) findViewById(R.id.time_table_viewPager_time_table);

        pageViews = new ArrayList<>();
        // 7个标签，一天对应一页
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), pageViews);
        // Tapping weekday label i selects page i.
        for (int i = 0; i < 7; i++) {
            weekdayViews[i].setOnClickListener(new TabClickListener(viewPager, i));
        }
        // The page change listener gets the indicator width and offset as values, so onCreate
        // computes them before calling setupPager, or the listener would get zeros.
        viewPager.setAdapter(pagerAdapter);
        //设置滑动页卡监听
        viewPager.setOnPageChangeListener(new TabIndicatorListener(this,weekdayViews,weekbarSelected,weekbarScreenWidth,weekbarOffset,weekbarSelectedWidth));
    }
    
    private void bindViews() {
        weekdayViews = new TextView[7];
        for (int i = 0; i < 7; i++) {
            weekdayViews[i] = (TextView) findViewById(weekdayIds[i]);
        }
        termInfoText = (TextView) findViewById(R.id.time_table_tv_time_table_title_term_info);
    }

    // 在后台线程中运行 TimetableWorker
    static void startWorkerThread(TeachManageTimeTable table) {
        // Runs TimetableWorker on a new thread, off the UI thread.
        new Thread(new TimetableWorker(table)).start();
    }

    // 打开切换课程页面，并传递调用来源
    static void openSwitchCourse(TeachManageTimeTable table) {
        // Passes this screen's from value on to the switch-course screen.
        Intent intent = new Intent(table, TeachManageSwitchCourse.class);
        intent.putExtra("from", table.from);
        table.startActivity(intent);
    }
    
    @Override
	public void onBackPressed() {
		this.finish();
	}
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to be called before setContentView, which is why the layout is
        // set only after it.
        setContentView(R.layout.teachmanage_timetable);
        
        // 数据初始化
        Intent receivedIntent = getIntent();
        // stu_no is only used on the remote loader path.
        stuNo = getIntent().getStringExtra("stu_no");
        teachManageData = new JwxtClient();
        prefs = getSharedPreferences("timetable", Context.MODE_PRIVATE);
        from = receivedIntent.getStringExtra("from");
        currentDay = prefs.getInt("currentDay", WeekDayUtil.getTodayIndex());
        
		//设置对话框参数
		termDialogView = (LinearLayout) getLayoutInflater().inflate(R.layout.sysu_table_certification, null);
		termSpinner = (Spinner) termDialogView.findViewById(R.id.spinner_term);
		termNumSpinner = (Spinner) termDialogView.findViewById(R.id.spinner_term_num);
		termDialog = new AlertDialog.Builder(this).setTitle("请选择导入哪学期的课表").setView(termDialogView).setPositiveButton("确定", new TermConfirmClickListener(this)).setNegativeButton("取消", new TermCancelClickListener(this)).create();
		termAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, TeachManageTimeTable.termOptions);
		termAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		termSpinner.setAdapter(termAdapter);
		termSpinner.setSelection(2);
		termNumAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, TeachManageTimeTable.termNumOptions);
		termNumAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		termNumSpinner.setAdapter(termNumAdapter);
		termNumSpinner.setSelection(0);
        
        // initialize the progress dialog
        progressDialog = DialogFactory.createLoadingDialog(this);
        
                
            	 // A missing or empty saved_info counts as no timetable: an import is offered
            	 // instead of a load, and the loading dialog is not shown.
            	 String courseString = prefs.getString("saved_info", null);
	             // 首次导入
	             if (courseString == null || courseString.equals("")){
	            	   new AlertDialog.Builder(this)
	    	            .setTitle("温馨提示")
	    	            .setMessage("童鞋！你还没导入课表哦，是否马上导入？")
	    	            .setPositiveButton("确定", new ImportConfirmClickListener(this))
	    	            .show();
	             }
	             else{
	            	 loadTimetable();
	             }       

        weekbarSelected = (ImageView) findViewById(R.id.time_table_iv_time_table_weekbar_selected);       
        
        weekbarSelectedWidth = BitmapFactory.decodeResource(getResources(), R.drawable.time_table_ic_weekbar_selected).getWidth();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Centers the indicator under the first of seven equal tabs. widthPixels / 7 is integer
        // division, so with 1080 px and a 100 px bitmap the offset is (154 - 100) / 2 = 27.
        weekbarOffset = (metrics.widthPixels / 7 - weekbarSelectedWidth) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(weekbarOffset, 0);
        weekbarSelected.setImageMatrix(matrix);
   		leftButton = (ImageButton) findViewById(R.id.teachmanage_timetable_title_left_button_layout);
   		leftButton.setOnClickListener(new LeftButtonClickListener(this));
   		
   		rightButton = (ImageButton) findViewById(R.id.teachmanage_timetable_title_right_button_layout);
   		rightButton.setOnClickListener(new RightButtonClickListener(this));  
        
        // Must come before setupPager, which reads weekdayViews.
        bindViews();
        /**
         *  设置学期信息，如果学期信息空缺，则不显示该TextView
         */
        String term = prefs.getString("term", "");
        String termNum = prefs.getString("term_num", "");
        if (term.equals("") || termNum.equals("")) {
            termInfoText.setVisibility(View.GONE);
        } else {
            // For term 2014-2015 and number 2 this shows (2014-2015学年 第2学期 ).
            termInfoText.setText("(" + term + "学年" + " 第" + termNum + "学期 )");
            termInfoText.setVisibility(View.VISIBLE);
        }
        setupPager();
        // Started only after the labels, the term text and the pager are set up.
        new Thread(new TimetableStartupTask(this)).start();
    }
}
