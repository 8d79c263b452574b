/*
 * Runs the first fetch into search.books on a worker thread and posts 1 to the search handler for
 * a non-empty list, or 2 when the fetch returns null or an empty list.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.activity;

import android.os.Message;

/**
 * 图书馆数据异步加载任务,异步用来做搜索
 */
final class SearchTask implements Runnable {
	
	/**
	 * 图书搜索界面
	 */
	final LibrarySearch search;
	
	SearchTask (LibrarySearch search) {
		this.search = search; 
	}
	
	@Override
	public final void run() {
		search.books = search.fetchBooks();
		Message msg = search.handler.obtainMessage();
		if (search.books != null && search.books.size() > 0) {
			msg.what = 1; /* 有结果 */
		} else {
			msg.what = 2; /* 无结果 */
		}
		search.handler.sendMessage(msg);
	}
}
