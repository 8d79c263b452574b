/*
 * Holds process-wide state. On creation it keeps itself as a static instance and reads a
 * local-data key from manifest metadata; when that key is 25 characters long, it restores the
 * saved user. It then restores the one-time login key from encrypted preferences. The stored key
 * is reused only if it is 34 characters long and its saved month is not earlier than the current
 * month; otherwise a KeyFetchRunnable thread fetches a new key and calls saveKey. Other classes
 * reach this state through getInstance, which returns null until onCreate has run.
 */
package cn.renvarel.infoplatform.sysu.main.activity;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.renvarel.infoplatform.sysu.common.util.CryptoUtil;
import cn.renvarel.infoplatform.sysu.management.activity.UserInfo;
import cn.renvarel.infoplatform.sysu.management.activity.UserInfoStore;

import com.baidu.frontia.FrontiaApplication;
import com.stats.agent.StatsAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyApplication extends FrontiaApplication {
    static final String TAG = MyApplication.class.getSimpleName()+"--";
    private static MyApplication instance;
    CryptoUtil crypto; // 加解密类实例
    SharedPreferences prefs; // 简单数据存储方式
    SharedPreferences.Editor prefsEditor; // 简单数据编辑器
    
    public boolean loggedIn = false; // 表示是否已登录
	private UserInfo userInfo = new UserInfo(); // 用户信息

	private String key = ""; // 一次性登录密钥
	private Thread keyThread; // 获取一次性登录秘钥的线程,值为null或线程已结束时再new线程
	public String localDataKey = ""; // 保存本地数据的密钥

	/**
	 * 获取在onCreate中保存的Application实例
	 */
	public static MyApplication getInstance() {
		return instance;
	}
	
	/**
     * 保存用户信息
     * @param uesrinfo 用户信息
     */
    public final void setUserInfo(UserInfo uesrinfo) {

        this.userInfo = uesrinfo;
    }

	
	/**
	 * 保存一次性登录密钥：加密后写入SharedPreferences，并记录保存时间
	 */
	final void saveKey(String setKey) {
		// The in-memory key changes at once. The encrypted key and its encrypted timestamp are
		// then written together in one commit.
		this.key = setKey;
		this.prefsEditor.putString("TF2wvTl9PR", crypto.encrypt(this.key)); // 写入一次性登录密钥，加密
		// onCreate parses this timestamp with the same pattern, so the two format strings must
		// stay identical.
		this.prefsEditor.putString("60LbGEQUEa", crypto.encrypt((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())))); // 记录时间
		this.prefsEditor.commit(); // 执行保存
	}

	
	/**
	 * 获取一次性登录密钥
	 */
	public final String getKey() {
		return this.key;
	}
	
	public final UserInfo getUserInfo() {
		return this.userInfo;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		this.instance = this ;
		
		String localDataKeytMp = "";
		try {
			ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo != null ? appInfo.metaData : null;
			if (bundle != null)
				localDataKeytMp = bundle.getString("lacaldata_key");
		} catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		this.localDataKey = localDataKeytMp; // 初始化加密密钥
		this.crypto = new CryptoUtil(); // 初始化加解密类实例
		
		if (this.localDataKey.length() == 25){ // 加密密钥长度正常	,初始化用户登录模块，并判断是否保存了登录的用户
			this.userInfo = new UserInfoStore(this).loadUserInfo(); // 登录 - 加载用户信息
			// Logged-in status needs a non-empty account with "@" after the first character. For
			// example, "a@b" passes, while "@b" gives index 0 and fails.
			if (this.userInfo.userNo.length() > 0 && this.userInfo.userNo.indexOf("@") > 0) this.loggedIn = true; // 根据账号判断用户是否已经登录
		}
        
		this.prefs = this.getSharedPreferences("DU3dMMgQqcWNXKzV", 0); // 初始化简单数据保存模块	
		this.prefsEditor = this.prefs.edit(); // 初始化简单保存模块的编辑器
		String decryKey = crypto.decrypt(this.prefs.getString("TF2wvTl9PR", ""));
		String recordTime = crypto.decrypt(this.prefs.getString("60LbGEQUEa", ""));
		int fetchMon = -1;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		try {
			// If the saved time is missing or fails to parse, fetchMon stays -1. That is below any
			// current month, so a new key is fetched.
			date = formatter.parse(recordTime);
			Calendar calendar = Calendar.getInstance();  
	        calendar.setTime(date);
	        // Months are counted as year*12 + MONTH + 1. For example, MONTH index 2 in year Y
	        // gives Y*12+3. A key saved in that month passes the check below only while the
	        // current count is not higher, so it lapses when the calendar month changes.
	        fetchMon = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH)+1;
		} catch (ParseException e) {
			e.printStackTrace();
		}
        Calendar now = Calendar.getInstance();  
        int nowMon = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
		if(decryKey.length() == 34 && fetchMon>=nowMon) this.key = decryKey; // 秘钥合法，赋值到本地变量
		else if (this.keyThread != null && this.keyThread.isAlive());// 在获得新的秘钥前，不进行重复的刷新操作
		else {
			this.keyThread = new Thread(new KeyFetchRunnable(this));
			keyThread.start();
		}
		StatsAgent.init(this);
	}
}
