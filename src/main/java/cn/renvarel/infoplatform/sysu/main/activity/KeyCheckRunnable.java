/*
 * Posted with a 3.5-second delay by WelcomeAty when online. If MyApplication's key is not exactly
 * 34 characters, it shows the status text and refresh button. Otherwise it opens the login screen
 * and finishes the welcome screen.
 */
package cn.renvarel.infoplatform.sysu.main.activity;

import android.content.Intent;
import android.view.View;

import cn.renvarel.infoplatform.sysu.management.activity.UserLoginAty;

final class KeyCheckRunnable implements Runnable {

    final WelcomeAty welcome;

    KeyCheckRunnable(WelcomeAty welcome){
      this.welcome = welcome;
    }

    @Override
    public final void run() {
        if (MyApplication.getInstance().getKey().length() != 34) {
        	this.welcome.statusText.setVisibility(View.VISIBLE); // 启动界面上的显示变为秘钥提示
        	this.welcome.refreshButton.setVisibility(View.VISIBLE); // 启动界面上的显示变为秘钥提示
        } else {
            final Intent intent = new Intent(this.welcome, UserLoginAty.class); // 已经获取，进行后续操作
    		this.welcome.startActivity(intent);
    		this.welcome.finish();
        }
    }

}
