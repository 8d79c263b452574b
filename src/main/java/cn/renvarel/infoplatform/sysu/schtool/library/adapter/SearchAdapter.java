/*
 * SimpleAdapter for search results using the library_search_listview_item layout. Its getView adds
 * nothing to the default binding.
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
 * @ClassName: SearchAdapter
 * @Description: 搜索适配器
 * 
 */
public final class SearchAdapter extends SimpleAdapter {

	private List items;

	// 搜索adapter的构造方法
	public SearchAdapter(Context context, List<? extends Map<String, ?>> items,
			String[] keys, int[] values, List curItems) {
		super(context, items, R.layout.library_search_listview_item, keys,
				values);
		// addItems writes to this curItems list, not to the list given to super, so new rows
		// appear only if the caller passed the same list for both.
		this.items = curItems;

	}

	// 动态添加数据
	public void addItems(List<? extends Map<String, ?>> data) {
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
