/*
 * Lists exam times. onCreate binds an empty row list to the list view through MapListAdapter and
 * then starts ExamtimeTask with this activity. The dialog and the adapter are package-visible
 * fields, so other classes in this package can reach them.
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

public class TeachManageExamtime extends ListActivity {

	private ImageButton titleBackButton;
	private ListView listView;
	MapListAdapter adapter;
	Dialog loadingDialog;

	private List data = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teachmanage_examtime);
		loadingDialog = DialogFactory.createLoadingDialog(this);
		titleBackButton = (ImageButton) findViewById(R.id.teachmanage_examtime_title_left_button_layout);
		// Handling of the back button is delegated to ExamtimeBackClickListener, which receives
		// this activity.
		titleBackButton.setOnClickListener(new ExamtimeBackClickListener(this));
		this.listView = getListView();
		// The seven keys pair with the seven view ids by position, so "examCourse" goes with the
		// course view. The two arrays must stay the same length and order.
		adapter = new MapListAdapter(this, data,
				R.layout.teachmanage_examtime_listview_item, new String[] { "examCourse",
						"userName", "examTime", "examClassroom", "examType", "examSeat", "examDistricts" },
						new int[] { R.id.teachmanage_examtime_list_course_tv,
						R.id.teachmanage_examtime_list_username_tv,
						R.id.teachmanage_examtime_list_time_tv,
						R.id.teachmanage_examtime_list_classroom_tv,
						R.id.teachmanage_examtime_list_type_tv,
						R.id.teachmanage_examtime_list_seat_tv,
						R.id.teachmanage_examtime_list_districts_tv }, data);
		listView.setAdapter(adapter);
		// Started only after the adapter has been attached to the list view.
		ExamtimeTask examtimeTask = new ExamtimeTask(this, (byte) 0);
		examtimeTask.execute();
	}
}
