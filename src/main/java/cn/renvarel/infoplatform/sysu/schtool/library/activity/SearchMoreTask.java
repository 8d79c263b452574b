/*
 * Fetches the next batch into search.moreBooks on a worker thread and posts 3 to the search
 * handler when it is non-empty, or 4 when it is null or empty. The handler then appends moreBooks
 * to the existing adapter.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.activity;

import android.os.Message;

/**
 * 图书馆数据加载任务，加载更多
 */
final class SearchMoreTask implements Runnable {
	
	/**
	 * 图书搜索界面
	 */
	final LibrarySearch search;
	
	SearchMoreTask (LibrarySearch search) {
		this.search = search;
	}

	@Override
	public final void run() {
		search.moreBooks = search.fetchBooks();
		Message msg = search.handler.obtainMessage();
		if (search.moreBooks != null && search.moreBooks.size() > 0) {
			msg.what = 3; /* succeeded */
		} else {
			msg.what = 4; /* 加载不到更多 */
		}
		search.handler.sendMessage(msg);
	}
}
