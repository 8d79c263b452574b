/*
 * Handles messages on the detail screen's handler thread. Code 1 starts loading. Code 2 fills the
 * ISBN, the summary text and one row per copy, then closes the loading dialog. Other codes do
 * nothing.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.Map;

/**
 * 图书详情加载结果处理器
 */
final class DetailHandler extends Handler {

	/**
	 * 图书详情页面
	 */
	final LibraryDetail detail;

	DetailHandler(LibraryDetail libraryDetail) {
		this.detail = libraryDetail;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;

		case 1: /* 开始加载详情 */
			detail.loadDetails();
			break;

		case 2: /* 详情加载完成 */
			detail.isbnView.setText(detail.isbn);
			detail.bookSummary.setText((String) msg.obj);
			// 每个馆藏一行：馆藏地、索书号、在架情况
			detail.bookListLayout.removeAllViews();
			// A null bookList leaves the copy layout empty.
			if (detail.bookList != null) {
				for (Object o : detail.bookList) {
					Map copy = (Map) o;
					TextView row = new TextView(detail);
					// Joins the three values with two spaces; a key missing from the map prints as
					// "null".
					row.setText(copy.get("sublibary") + "  " + copy.get("indexNO")
							+ "  " + copy.get("bookStatus"));
					detail.bookListLayout.addView(row);
				}
			}
			if (detail.loadingDialog.isShowing()) {
				detail.loadingDialog.dismiss();
			}
			break;
		}
	}
}
