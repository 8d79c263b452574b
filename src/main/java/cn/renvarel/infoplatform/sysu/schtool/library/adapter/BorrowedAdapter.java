/*
 * SimpleAdapter over borrowed-book row maps, using the library_my_borrowed_listview_item layout
 * and the given key-to-view-id mapping.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import cn.renvarel.infoplatform.sysu.R;

import java.util.List;
import java.util.Map;

public final class BorrowedAdapter extends SimpleAdapter {
	private List items;

	Context context;

	public BorrowedAdapter(Context context, List<? extends Map<String, ?>> items,
			String[] keys, int[] values, List curItems) {
		super(context, items, R.layout.library_my_borrowed_listview_item, keys,
				values);
		this.items = curItems;
		this.context = context;
	}

	/**
	 * Appends non-null maps to curItems rather than to the list given to super, and does not
	 * notify the adapter.
	 */
	public void addItems(List<? extends Map<String, ?>> data) {
		for (Map<String, ?> map : data) {
			if (map != null) {
				items.add(map);
			}
		}
	}

}
