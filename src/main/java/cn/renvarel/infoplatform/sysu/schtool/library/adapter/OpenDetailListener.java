/*
 * Opens LibraryDetail for one favorite, copying the book map's fields into the extras that
 * LibraryDetail.onCreate reads.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.adapter;

import android.content.Intent;
import android.view.View;

import cn.renvarel.infoplatform.sysu.schtool.library.activity.LibraryDetail;

import java.util.Map;

/**
 * <p>
 * <b>跳转至图书详细信息界面</b>
 * </p>
 */
final class OpenDetailListener implements View.OnClickListener {
	private final Map book;
	final LocalFavoriteAdapter adapter;

	// 构造函数
	OpenDetailListener(LocalFavoriteAdapter adapter, Map book) {
		this.adapter = adapter;
		this.book = book;
	}

	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, LibraryDetail.class);
		intent.putExtra("bookID", (String) book.get("bookID"));
		// The map key bookName differs in case from the extra name bookname, so renaming either
		// side means updating the code that writes or reads it.
		intent.putExtra("bookname", (String) book.get("bookName"));
		intent.putExtra("author", (String) book.get("author"));
		intent.putExtra("publisher", (String) book.get("publisher"));
		intent.putExtra("publishtime", (String) book.get("publishtime"));
		intent.putExtra("isbn", (String) book.get("isbn"));
		adapter.context.startActivity(intent);
	}
}
