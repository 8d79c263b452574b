/*
 * Ties the checkbox it listens to to the save-password box: checking forces save-password on and
 * locks it against clicks and focus, and unchecking only unlocks it, leaving its checked state
 * unchanged.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.activity;

import android.widget.CompoundButton;

final class RememberCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final LibraryLoginAty loginPage;
	
	RememberCheckListener ( LibraryLoginAty page ) {
		loginPage = page;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if(isChecked) {
			loginPage.savePasswordBox.setChecked(true);
			loginPage.savePasswordBox.setClickable(false);
			loginPage.savePasswordBox.setFocusable(false);
		} else {
			loginPage.savePasswordBox.setClickable(true);
			loginPage.savePasswordBox.setFocusable(true);
		}

	}

}
