/*
 * SimpleAdapter for saved favorites using the library_localfavorite_listview_item layout. getView
 * binds each row normally, then attaches a DeleteFavoriteListener to its cancel button and an
 * OpenDetailListener to its layout. Both are built from the map at that position in curItems and
 * read context and items back from this adapter.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import cn.renvarel.infoplatform.sysu.R;

import java.util.List;
import java.util.Map;

public final class LocalFavoriteAdapter extends SimpleAdapter {
	Context context;
	List items;

	public LocalFavoriteAdapter(Context context, List<? extends Map<String,
			?>> items, String[] keys, int[] values, List curItems) {
		super(context, items, R.layout.library_localfavorite_listview_item,
				keys, values);
		this.context = context;
		// The click handlers look items up in curItems by position, so curItems should hold the rows
		// in the same order as the list passed to super.
		this.items = curItems;
	}

	// 添加数据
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
		// New listeners are attached on every bind, since a recycled convertView may now show a
		// different row.
		View v = super.getView(position, convertView, parent);
		LinearLayout layout = (LinearLayout) v
				.findViewById(R.id.library_localfavorite_listview_layout);
		Button delete = (Button) v
				.findViewById(R.id.library_localfavorite_listview_item_cancel_btn);
		final Map item = (Map) items.get(position);
		final String bookId = (String) item.get("bookID");
		delete.setOnClickListener(new DeleteFavoriteListener(this, bookId));

		layout.setOnClickListener(new OpenDetailListener(this, item));
		return v;
	}

}
