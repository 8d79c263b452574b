/*
 * Lists CET results. onCreate binds an empty row list to the list view through MapListAdapter and
 * then starts CetScoreTask with this activity. The loading dialog and the adapter are
 * package-visible fields, so other classes in this package can reach them.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.acitvity;

import android.app.Dialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.common.util.DialogFactory;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable.MapListAdapter;

import java.util.ArrayList;
import java.util.List;

public class TeachManageCET extends ListActivity {

	private ImageButton titleBackButton;
	private ListView listView;
	MapListAdapter adapter;
	Dialog loadingDialog;

	private List data = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teachmanage_cet);
		loadingDialog = DialogFactory.createLoadingDialog(this);
		titleBackButton = (ImageButton) findViewById(R.id.teachmanage_cet_title_left_button_layout);
		// Handling of the back button is delegated to CetBackClickListener, which receives this
		// activity.
		titleBackButton.setOnClickListener(new CetBackClickListener(this));
		this.listView = getListView();
		// The key array and the view-id array are paired by position, so "levelType" goes with the
		// level view and so on. Both arrays must keep the same length and order.
		adapter = new MapListAdapter(this, data,
				R.layout.teachmanage_cet_listview_item, new String[] { "levelType",
						"levelTime", "levelSeq", "levelScoresum", "levelID", "levelScoretime", "levelScoreListen", "levelScoreRead", "levelScorewrite", "levelScoreall" },
						new int[] { R.id.teachmanage_cet_listview_item_level,
						R.id.teachmanage_cet_listview_item_term,
						R.id.teachmanage_cet_listview_item_termnum,
						R.id.teachmanage_cet_listview_item_scoresum,
						R.id.teachmanage_cet_listview_item_ticket,
						R.id.teachmanage_cet_listview_item_scoretime,
						R.id.teachmanage_cet_listview_item_listen,
						R.id.teachmanage_cet_listview_item_read,
						R.id.teachmanage_cet_listview_item_write,
						R.id.teachmanage_cet_listview_item_overall }, data);

		listView.setAdapter(adapter);
		// Started only after the adapter has been attached to the list view.
		new CetScoreTask(this, (byte) 0).execute();
	}
}
