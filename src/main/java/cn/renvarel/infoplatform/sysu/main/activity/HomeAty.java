/*
 * Main screen with four tabs. Four radio buttons and four fragments are created in matching index
 * order and handed to TabSwitchListener, which reacts to checked changes on the radio group. On
 * creation it also starts an update check, a background user-info sync and a push-tag upload;
 * their results return through HomeHandler on the main thread. The back key must be pressed twice
 * within two seconds to end the process.
 */
package cn.renvarel.infoplatform.sysu.main.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.association.activity.AssociationFragment;
import cn.renvarel.infoplatform.sysu.interaction.activity.InteractionFragment;
import cn.renvarel.infoplatform.sysu.main.custom.TabSwitchListener;
import cn.renvarel.infoplatform.sysu.main.custom.UpdateChecker;
import cn.renvarel.infoplatform.sysu.management.activity.UserManageFragment;
import cn.renvarel.infoplatform.sysu.schtool.common.SchtoolFragment;

import com.stats.agent.StatsAgent;

public class HomeAty extends FragmentActivity {

	/**
	 * UserInfoSyncThread reads TAG for its log line.
	 */
	String TAG = HomeAty.class.getSimpleName();
	UpdateChecker updateChecker = null; // 版本更新检查器实例


	private RadioGroup tabGroup;
	private RadioButton[] tabButtons;
	
	private Fragment[] fragments; 
	private long lastBackPressTime;

	/**
	 * Worker threads post to this handler, so dialogs, toasts and activity changes run on the main
	 * thread.
	 */
	Handler handler = new HomeHandler(this);
	
	/**
	 * Each call starts a new thread. HomeHandler also calls this after a sync changes the profile,
	 * so tags can be uploaded twice in one launch.
	 */
	final void uploadPushTags()
	{
		new Thread(new PushTagsRunnable(this)).start();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.home);
		
		this.tabGroup = (RadioGroup) findViewById(R.id.usedbook_hometab_rg);
		// 初始化每个标签按钮
		this.tabButtons = new RadioButton[4];
		this.tabButtons[0] = (RadioButton) findViewById(R.id.rdobtn_interaction);
		this.tabButtons[1] = (RadioButton) findViewById(R.id.rdobtn_schtool);
		this.tabButtons[2] = (RadioButton) findViewById(R.id.rdobtn_league);
		this.tabButtons[3] = (RadioButton) findViewById(R.id.rdobtn_managerment);
			
		// 初始化每个fragment实例
		this.fragments=new Fragment[4];
		this.fragments[0] = new InteractionFragment();
        this.fragments[1] = new SchtoolFragment(); 
        this.fragments[2] = new AssociationFragment();
        this.fragments[3] = new UserManageFragment();
        
        // The listener receives both arrays, so tabButtons[i] must stay paired with fragments[i];
        // reordering one array without the other mismatches tabs and pages.
        TabSwitchListener tabSwitchListener = new TabSwitchListener(this,fragments, tabButtons);
        tabGroup.setOnCheckedChangeListener(tabSwitchListener);
			
		this.updateChecker = UpdateChecker.create(this, handler);
		this.updateChecker.check(1);

		new UserInfoSyncThread(this).start(); //同步用户信息
		uploadPushTags();//更新推送标签
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			// Presses at 0 ms and 1500 ms exit. Presses at 0 ms and 2500 ms only show the toast
			// again and restart the two-second window.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				// System.exit ends the whole process rather than finishing only this activity.
				System.exit(0); // 正常退出App
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
		
	}
	
	// 不调用父类方法，阻止activity保存fragment的状态
	@Override
    public void onSaveInstanceState(Bundle outState) {
    }
	
	@Override
	public void onPause() {
	  super.onPause();
	  // Paired with the StatsAgent call in onResume below.
	  StatsAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
	  super.onResume();
	  StatsAgent.onResume(this);
	}
}
