/*
 * Click handler for the welcome screen's refresh button. Each click asks WelcomeAty for a new
 * first-login fetch, which is skipped while an earlier fetch thread is still alive.
 */
package cn.renvarel.infoplatform.sysu.main.activity;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

    final WelcomeAty welcome;

    RefreshClickListener(WelcomeAty welcome){
      this.welcome = welcome;
    }

    @Override
    public final void onClick(final View v) {
      this.welcome.fetchFirstLoginKey();
    }

}
