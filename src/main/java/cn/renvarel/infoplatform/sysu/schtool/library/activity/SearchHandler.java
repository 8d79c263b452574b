/*
 * Applies the search page's worker results on the handler's looper thread, and every message first
 * dismisses the loading dialog. Code 1 shows a fresh list with the total and a new adapter, 2
 * shows the no-result view, 3 appends the next page to the existing adapter, and 4 or any unknown
 * code shows a toast.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.schtool.library.adapter.SearchAdapter;

/**
 * 搜索界面
 */
final class SearchHandler extends Handler {
	
	final LibrarySearch search;
	
	SearchHandler (LibrarySearch search) {
		this.search = search;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		if (search.loadingDialog.isShowing()) {
			search.loadingDialog.dismiss();
		}
		switch (msg.what) {
		default:
			Toast.makeText(search, "",
					Toast.LENGTH_SHORT).show();
			break;

		case 1: /* 搜索完成 */
			search.resultList.setVisibility(View.VISIBLE);
			search.noResultView.setVisibility(View.GONE);
			search.totalText.setText("" + search.totalCount
					+ "");
			// Each key in the string array binds by position to the view id at the same index in
			// the int array, so the two arrays must keep the same length and order.
			search.adapter = new SearchAdapter(search, search.books, new String[] {
					"bookname", "author", "publisher",
					"publishtime", "searchNo", "collection",
					"floor" }, new int[] {
					R.id.library_search_listview_item_book_name,
					R.id.library_search_listview_item_author,
					R.id.library_search_listview_item_publisher,
					R.id.library_search_listview_item_publishtime,
					R.id.library_search_listview_item_searchnum,
					R.id.library_search_listview_item_collection,
					R.id.library_search_listview_item_floor },
					search.books);
			/**
			 * 增加页脚
			 */
			search.resultList.addFooterView(search.footerView);
			search.resultList.setAdapter(search.adapter);
			// When the first page already covers the total, for example 12 books with totalCount
			// 12, a toast is shown and the footer that was just added is removed again.
			if (search.books.size() == search.totalCount) {
				Toast.makeText(search,
						"\u5df2\u52a0\u8f7d\u5b8c\u6240\u6709\u6570\u636e",
						Toast.LENGTH_SHORT).show();
				search.resultList.removeFooterView(search.footerView);
			}
			break;

		case 2: /* 没有搜索结果 */
			search.noResultView.setVisibility(View.VISIBLE);
			search.resultList.setVisibility(View.GONE);
			break;

		case 3: /* "加载更多"完成 */
			// Relies on an earlier code 1 message having built search.adapter.
			search.adapter.addItems(search.moreBooks);
			search.adapter.notifyDataSetChanged();
			break;

		case 4: /* "加载更多"失败 */
			Toast.makeText(search,
							"",
					Toast.LENGTH_SHORT).show();
			break;
		}
	}

}
