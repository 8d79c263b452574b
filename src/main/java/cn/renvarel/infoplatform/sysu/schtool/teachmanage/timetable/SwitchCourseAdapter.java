/*
 * Binds a list of SwitchCourse objects to rows of the switch-course layout, one row per element in
 * list order. Rows are recycled, and each view's tag holds a SwitchCourseViewHolder.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.schtool.teachmanage.model.SwitchCourse;

import java.util.List;

public final class SwitchCourseAdapter extends BaseAdapter {

	private Context context;

	private List<SwitchCourse> list;

	public SwitchCourseAdapter(Context context,
			List<SwitchCourse> emptyList) {
		// The caller's list is kept by reference, so changes to it show once the adapter is
		// notified.
		this.list = emptyList;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return list.size();
	}

	@Override
	public final Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Row ids are plain positions, so they do not follow an item when the list changes.
		return position;
	}

	@Override
	public final View getView(int position, View v, ViewGroup parent) {
		SwitchCourseViewHolder holder = null;
		// Inflates the layout and looks up the five TextViews only for a new view; a recycled view
		// reuses the holder in its tag, which assumes every convertView came from this adapter.
		if (v == null) {

			v = View
					.inflate(context,
							R.layout.teachmanage_switchcourse_listview_item,
							null);

			holder = new SwitchCourseViewHolder(this);
			holder.seq = (TextView) v.findViewById(R.id.time_table_tv_switch_course_item_seq);
			holder.courseName = (TextView) v
					.findViewById(R.id.time_table_tv_switch_course_item_course_name);
			holder.oldAddr = (TextView) v.findViewById(R.id.time_table_tv_switch_course_item_oldAddr);
			holder.newAddr = (TextView) v
					.findViewById(R.id.time_table_tv_switch_course_item_newAddr);
			holder.applyTime = (TextView) v
					.findViewById(R.id.time_table_tv_switch_course_item_apply_time);
			v.setTag(holder);
		} else {

			holder = (SwitchCourseViewHolder) v.getTag();
		}
		// All five fields are set on every call, so a recycled row never keeps text from its
		// previous item.
		holder.seq.setText(list.get(position).getSeq());
		holder.courseName.setText(list.get(position).getCourseName());
		holder.oldAddr.setText(list.get(position).getOldAddr());
		holder.newAddr.setText(list.get(position).getNewAddr());
		holder.applyTime.setText(list.get(position).getApplyTime());
		return v;
	}

}
