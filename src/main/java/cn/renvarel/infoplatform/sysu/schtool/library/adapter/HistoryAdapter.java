/*
 * SimpleAdapter for borrow-history rows using the library_my_history_listview_item layout. Its
 * item list is the same one handed to super.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import cn.renvarel.infoplatform.sysu.R;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: HistoryAdapter
 * @Description: 历史借阅适配器
 * 
 */
public final class HistoryAdapter extends SimpleAdapter {
	private List items;

	public HistoryAdapter(Context context, List<? extends Map<String, ?>> items,
			String[] keys, int[] values) {
		super(context, items, R.layout.library_my_history_listview_item, keys,
				values);
		this.items = items;
	}

	// 添加数据
	public void addItems(List<? extends Map<String, ?>> data) {
		// Because items is the list SimpleAdapter draws from, maps added here appear after the
		// caller notifies the adapter; null maps are skipped.
		for (Map<String, ?> map : data) {
			if (map != null) {
				items.add(map);
			}
		}
	}

	// 重写
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}
}
