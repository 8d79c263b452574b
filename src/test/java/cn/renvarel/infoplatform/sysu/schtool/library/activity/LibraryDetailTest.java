/*
 * Opens the book detail screen with book id, title, author, publisher, year and ISBN extras, and
 * checks two things. First, after the background load ends, the summary and ISBN views are filled
 * while the holdings list stays empty. Second, the favourite button appends a record to a
 * preference string, refuses a duplicate and stops at twenty entries.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.content.SharedPreferences;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.main.activity.Looping;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class LibraryDetailTest {

	/**
	 * Points at the local address on port 8991, the same host that LibraryApiTest puts back into
	 * library.host.
	 */
	static final String BOOK = "http://127.0.0.1:8991/F/S1?func=full-set-set&doc_number=000101";

	@BeforeClass
	public static void stubs() throws Exception {
		StubServers.start();
	}

	static LibraryDetail open() {
		Intent intent = new Intent().putExtra("bookID", BOOK).putExtra("bookname", "数据结构教程")
				.putExtra("author", "李明").putExtra("publisher", "海珠大学出版社").putExtra("publishtime", "2019")
				.putExtra("isbn", "978-7-5361-0101-3");
		return Robolectric.buildActivity(LibraryDetail.class, intent).setup().get();
	}

	@Test
	public void detailShowsSummaryFromIsbnAndCopiesTheParseFinds() throws Exception {
		final LibraryDetail detail = open();
		// The load runs while loadingDialog shows, so the test waits for the dialog to close
		// before it reads any view.
		Looping.until(() -> !detail.loadingDialog.isShowing());

		assertEquals("本书讲述线性表、栈、队列、树和图等基本数据结构及其算法，每章附有习题。", detail.bookSummary.getText().toString());
		// The ISBN shown is the extra passed in by open().
		assertEquals("978-7-5361-0101-3", detail.isbnView.getText().toString());
		// 馆藏表格的行由隐去的标签名查找，解析得不到馆藏
		assertEquals(null, detail.bookList);
		assertEquals(0, detail.bookListLayout.getChildCount());
	}

	@Test
	public void addToFavouritesThenAlreadySavedThenFull() {
		LibraryDetail detail = open();
		SharedPreferences favorites = detail.getSharedPreferences("LIBRARY_FAVORITE", 0);
		// Each favourite record stores the day it was added in yyyy-MM-dd form, so the expected
		// entry is built from today's date.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

		detail.findViewById(R.id.library_detail_title_right_favorite_layout).performClick();
		assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
		// A record is seven fields joined by |: book URL, title, author, publisher, date added,
		// publish year and ISBN.
		String entry = BOOK + "|数据结构教程|李明|海珠大学出版社|" + today + "|2019|978-7-5361-0101-3";
		assertEquals(entry, favorites.getString("BookList", ""));

		detail.findViewById(R.id.library_detail_title_right_favorite_layout).performClick();
		assertEquals("该书已收藏!", ShadowToast.getTextOfLatestToast());
		// A second click on the same book leaves the stored string exactly as it was.
		assertEquals(entry, favorites.getString("BookList", ""));

		// 第二本以"^"接在后面；满20本后不再收藏
		StringBuilder full = new StringBuilder("b0|n|a|p|d|t|i");
		// Builds twenty records, b0 through b19, joined by ^; twenty is the count at which the
		// last click below must be refused.
		for (int i = 1; i < 20; i++) {
			full.append("^b").append(i).append("|n|a|p|d|t|i");
		}
		// Resets to a single record so the append case starts from one entry.
		favorites.edit().putString("BookList", "b0|n|a|p|d|t|i").commit();
		detail.findViewById(R.id.library_detail_title_right_favorite_layout).performClick();
		assertEquals("b0|n|a|p|d|t|i^" + entry, favorites.getString("BookList", ""));

		favorites.edit().putString("BookList", full.toString()).commit();
		detail.findViewById(R.id.library_detail_title_right_favorite_layout).performClick();
		assertEquals("收藏夹已满!", ShadowToast.getTextOfLatestToast());
		assertEquals(full.toString(), favorites.getString("BookList", ""));
	}
}
