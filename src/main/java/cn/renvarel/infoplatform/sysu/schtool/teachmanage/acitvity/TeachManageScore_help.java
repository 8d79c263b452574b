/*
 * Shows the score help page without a title bar and closes it through
 * TeachManageScoreHelpCloseListener.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;

import cn.renvarel.infoplatform.sysu.R;

public class TeachManageScore_help extends Activity {
	private ImageButton titleBackButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.teachmanage_score_help);
		titleBackButton = (ImageButton) findViewById(R.id.teachmanage_score_help_title_left_button_layout);
		titleBackButton.setOnClickListener(new TeachManageScoreHelpCloseListener(this));
	}
}
