/*
 * Runs off the UI thread. It fetches the copies for detail.bookId and takes the ISBN from
 * LibraryApi.callNumber. It then fetches the summary for that ISBN and hands it to the handler as
 * message 2.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.activity;

import android.os.Message;
import android.text.TextUtils;

import cn.renvarel.infoplatform.sysu.schtool.library.api.LibraryApi;

/**
 * 图书详情加载：馆藏情况（同时取得isbn），再按isbn取简介
 */
final class DetailLoader implements Runnable {

	final LibraryDetail detail;

	DetailLoader(LibraryDetail libraryDetail) {
		this.detail = libraryDetail;
	}

	@Override
	public final void run() {
		detail.bookList = detail.client.getBookCopies(detail.bookId);
		// 详情页表格中取得的号码即isbn
		if (!TextUtils.isEmpty(LibraryApi.callNumber)) {
			// When callNumber is null or empty, the ISBN already held by the detail screen is used
			// for the summary.
			detail.isbn = LibraryApi.callNumber;
		}
		String summary = detail.client.fetchBookSummary(detail.isbn);
		Message msg = detail.handler.obtainMessage(2, summary);
		detail.handler.sendMessage(msg);
	}
}
