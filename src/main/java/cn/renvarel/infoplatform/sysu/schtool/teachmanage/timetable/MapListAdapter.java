/*
 * A SimpleAdapter that displays the data list but lets clearItems and addItems edit a second list,
 * empty.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public final class MapListAdapter extends SimpleAdapter {

	private List data;

	public MapListAdapter(Context context, List data,
			int resource, String[] from, int[] to,
			List empty) {
		super(context, data, resource, from, to);
		// Edits show up only if empty is the same list passed as data, and callers then need
		// notifyDataSetChanged.
		this.data = empty;
	}

	public final void clearItems() {
		this.data.clear();
	}

	public final void addItems(List list) {
		for (Map row : (List<Map>) list) {
			// Null rows are skipped.
			if (row != null)
				this.data.add(row);
		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}
}
