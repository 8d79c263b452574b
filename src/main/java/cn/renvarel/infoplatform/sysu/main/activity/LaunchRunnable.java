/*
 * Posted with a 1.5-second delay by WelcomeAty when offline with a 34-character key. It opens the
 * home screen if MyApplication marks the user as logged in, and the login screen otherwise; in
 * both cases it finishes the welcome screen.
 */
package cn.renvarel.infoplatform.sysu.main.activity;

import android.content.Intent;

import cn.renvarel.infoplatform.sysu.management.activity.UserLoginAty;

final class LaunchRunnable implements Runnable {

    final WelcomeAty welcome;

    LaunchRunnable(WelcomeAty welcome){
      this.welcome = welcome;
    }

    @Override
    public final void run() {
        if (MyApplication.getInstance().loggedIn == true){
        	final Intent intent = new Intent(this.welcome, HomeAty.class); // 进入首页
        	this.welcome.startActivity(intent);
        	this.welcome.finish();
        } else {
        	final Intent intent = new Intent(this.welcome, UserLoginAty.class); // 进入登录页面
        	this.welcome.startActivity(intent);
        	this.welcome.finish();
        }
    }

}
