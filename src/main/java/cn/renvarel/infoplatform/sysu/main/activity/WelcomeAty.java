/*
 * Launch screen. Online, it starts the bus-data import and schedules a key check after 3.5
 * seconds. Offline, it either shows the refresh controls or, with a 34-character key, schedules
 * the launch after 1.5 seconds. In every case it starts the notice-time fetch and sets up the push
 * service and its notification layout. Worker threads report back through WelcomeHandler, which
 * saves a fetched first-login key and moves to the login screen, or runs the notice-time
 * comparison. Fields those helpers read are package-private for that reason.
 */
package cn.renvarel.infoplatform.sysu.main.activity;

import android.app.Activity;
import android.app.Notification;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.baidu.MetaDataReader;
import cn.renvarel.infoplatform.sysu.main.custom.ConnectionChecker;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;

public class WelcomeAty extends Activity {
    static final String TAG = WelcomeAty.class.getSimpleName()+"--";    
    /**首次登录时获取的key**/    
    String firstLoginKey = "";
    /**记录启动时获取的服务器端最近一次公告更新时间**/
    String lastNoticeTime = "";
    
    /**用来记录上次按返回退出的按键的时间**/
    private long lastBackPressTime;
    
    /**
     * checkNoticeUpdate reads this file; onCreate opens it first, so the comparison must not run
     * before onCreate.
     */
    SharedPreferences prefs; // 简单存储方式
    SharedPreferences.Editor prefsEditor; // 简单存储编辑器
    /**
     * KeyCheckRunnable and the offline branch of onCreate make this and refreshButton visible.
     */
    TextView statusText; // 启动时的提示信息(正在相应网络或网络未连接)
    Button refreshButton;// 未能连接网络时，用户点击此按钮，再次尝试连接网络
    /**
     * Holds the last first-login fetch thread, so a new one starts only when none is alive.
     */
    Thread thread;

    /**
    * 比较服务器端获取的最近一次公告更新时间与SharedPreferences文件中最近一次公告更新时间
    */
    final void checkNoticeUpdate()
    {
    	// Times are compared as strings. This orders them correctly only because both sides use
    	// the fixed-width "yyyy-MM-dd HH:mm:ss" form, where a later time always sorts higher.
    	String localNoticeTime = this.prefs.getString("update_time", "1970-02-01 00:00:00");
    	// The flag is only ever set here, never cleared.
    	if(localNoticeTime.compareTo(lastNoticeTime)<0){
    		prefsEditor.putString("notice_update","true");
    		prefsEditor.commit();
    	}
    }
    /**
    * 首次登录：在新线程中从服务器获取一次性登录秘钥
    */
    final void fetchFirstLoginKey() 
    {
    	// 用Handler传递消息，从线程从web获取后需要保存在Application中
    	// 只有在上次线程不存在或者结束的情况下才执行，保证无排队、占据过多资源的线程
    	if (this.thread == null || this.thread.isAlive() == false)
    	{
    		thread = new Thread(new FirstLoginRunnable(this));
    		thread.start();
    	}
    }
    
    //比较：未获取到最新的更新详情前handler不会从sharedpreference中获取update_time实现更新功能
    Handler handler = new WelcomeHandler(this);

    @Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.welcome);
		this.prefs = this.getSharedPreferences("general_manage_shpf", 0); // 为保存简单数据做初始化
		this.prefsEditor = this.prefs.edit(); // 保存方式的编辑器
		this.statusText = (TextView) findViewById(R.id.main_tv); // 初始化启动界面的提示用文字TextView实例
		this.refreshButton = (Button) findViewById(R.id.btn_refresh_key);
		this.refreshButton.setOnClickListener(new RefreshClickListener(this)); // 绑定事件，刷新秘钥
		
		ConnectionChecker connectionChecker = new ConnectionChecker(this); // 初始化网络连接检查实例
		// Only the online path imports bus data; the 3500 ms delay gives the key fetch started in
		// MyApplication time to finish before the key length is checked.
		if (connectionChecker.isConnected() == true) {
			new Thread(new BusDataLoadRunnable(this)).start(); // 开启线程导入公交数据
			new Handler().postDelayed(new KeyCheckRunnable(this),3500); // 检查秘钥是否存在
		}else{
			// Offline, a stored 34-character key lets the launch go ahead; without one, the user
			// gets the refresh controls.
			if (MyApplication.getInstance().getKey().length() != 34) {
				statusText.setVisibility(View.VISIBLE); // 启动界面上的显示变为网络情况提示
				refreshButton.setVisibility(View.VISIBLE); // 启动界面上的显示变为网络情况提示
			} else new Handler().postDelayed(new LaunchRunnable(this),1500); 
		}

		// Started regardless of connectivity; the HTTP reply alone decides whether a notice time
		// is recorded.
		new NoticeFetchThread(this).start(); // 开启线程加载公告
		
	   
		//设置百度推送通知的样式
		String packageName = getPackageName();
		Resources resource = this.getResources();
	    // The push service starts with the api key read from manifest metadata under "api_key".
	    PushManager.startWork(getApplicationContext(), 
	            PushConstants.LOGIN_TYPE_API_KEY, 
	            MetaDataReader.readMetaData(this, "api_key"));  //获取api_key
	        // Push: 通知样式自定义
	        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                	getApplicationContext(),
                    resource.getIdentifier(
                            "notification_custom_builder", "layout", packageName),
                    resource.getIdentifier("notification_icon", "id", packageName),
                    resource.getIdentifier("notification_title", "id", packageName),
                    resource.getIdentifier("notification_text", "id", packageName));
	        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);//设置标志位
            cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND |
            		Notification.DEFAULT_VIBRATE);
            cBuilder.setStatusbarIcon(R.drawable.simple_notification_icon);//设置状态栏图标
            cBuilder.setLayoutDrawable(
                    resource.getIdentifier("simple_notification_icon", "drawable", packageName));
	            PushManager.setNotificationBuilder(this, 1, cBuilder);
	 	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled=true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Unlike HomeAty, a second press within two seconds goes to the default Activity
			// handling instead of calling System.exit.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
				handled=true;

		    } else handled=super.onKeyDown(keyCode, event);
			}
		else handled=super.onKeyDown(keyCode, event);
		return handled;   		
	}
}
