/*
 * Lists the books the user currently has borrowed. onCreateView inflates the shared list layout
 * and starts a thread that calls LibraryApi.getBorrowedBooks. That thread posts back through the
 * handler, so the BorrowedAdapter is attached on the handler's thread. A null result leaves the
 * list empty.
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
import cn.renvarel.infoplatform.sysu.schtool.library.adapter.BorrowedAdapter;
import cn.renvarel.infoplatform.sysu.schtool.library.api.LibraryApi;

import java.util.List;

/**
 * 我的图书馆：当前借阅
 */
public class CurrentBorrowFragment extends Fragment {

	ListView borrowedList;
	// 当前借阅的图书
	List books;
	Handler handler = new Handler();
	// 加载线程
	Thread loadThread;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.library_myself_list, container, false);
		borrowedList = (ListView) view.findViewById(R.id.lv_library_myself_list);
		// A new thread is started on every onCreateView, so each time the view is recreated the
		// books are fetched again.
		loadThread = new Thread(new Runnable() {
			public void run() {
				books = LibraryApi.getBorrowedBooks();
				handler.post(new Runnable() {
					public void run() {
						if (books != null) {
							// Four keys pair by position with four row view ids, and the same
							// books list is passed again as the adapter's last argument.
							borrowedList.setAdapter(new BorrowedAdapter(getActivity(), books,
									new String[] { "book_name", "author", "return_time", "book_state" },
									new int[] { R.id.library_my_borrowed_listview_item_book_name,
											R.id.library_my_borrowed_listview_item_author,
											R.id.library_my_borrowed_listview_item_return_time,
											R.id.library_my_borrowed_listview_item_book_state },
									books));
						}
					}
				});
			}
		});
		loadThread.start();
		return view;
	}
}
