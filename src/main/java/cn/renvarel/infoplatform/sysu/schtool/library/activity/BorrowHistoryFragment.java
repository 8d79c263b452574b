/*
 * Shows the user's borrowing history in a list. When the view is built, a background thread
 * fetches the records from LibraryApi.getBorrowHistory. It then posts back through the handler,
 * and the list gets a HistoryAdapter that maps six record keys onto six row views. A null result
 * leaves the list without an adapter.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.schtool.library.adapter.HistoryAdapter;
import cn.renvarel.infoplatform.sysu.schtool.library.api.LibraryApi;

import java.util.List;

/**
 * 我的图书馆：借阅历史
 */
public class BorrowHistoryFragment extends Fragment {

	ListView historyList;
	// 借阅历史
	List books;
	/**
	 * Created with no looper argument, so it binds to the thread that constructs the fragment; the
	 * adapter is set inside a posted Runnable so the list is touched on that thread.
	 */
	Handler handler = new Handler();
	// 加载线程
	Thread loadThread;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.library_myself_list, container, false);
		historyList = (ListView) view.findViewById(R.id.lv_library_myself_list);
		loadThread = new Thread(new Runnable() {
			public void run() {
				books = LibraryApi.getBorrowHistory();
				handler.post(new Runnable() {
					public void run() {
						if (books != null) {
							// Keys and view ids pair by position, so the first key, author, fills
							// the first view id; both arrays must keep the same length and order.
							historyList.setAdapter(new HistoryAdapter(getActivity(), books,
									new String[] { "author", "bookname", "time_should_return",
											"time_actual_return", "fine", "floor" },
									new int[] { R.id.library_my_history_listview_item_author,
											R.id.library_my_history_listview_item_bookname,
											R.id.library_my_history_listview_item_time_should_return,
											R.id.library_my_history_listview_item_time_actual_return,
											R.id.library_my_history_listview_item_fine,
											R.id.library_my_history_listview_item_floor }));
						}
					}
				});
			}
		});
		loadThread.start();
		return view;
	}
}
