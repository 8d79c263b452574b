/*
 * Checks the local favourites screen against the string that LibraryDetail writes under BookList,
 * with records joined by ^ and fields split by |. Three records are listed and counted, a row
 * opens the detail screen with that record's fields, and deleting rows rewrites the string without
 * stray separators. A second test checks that an absent preference gives an empty list and a blank
 * count.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.main.activity.Looping;

@RunWith(RobolectricTestRunner.class)
public class LibrarylocalFavoriteTest {

	/**
	 * Each record holds seven fields in the order read back below: id, title, author, publisher,
	 * date added, year and ISBN.
	 */
	static final String A = "u1|书甲|作者甲|出版社甲|2026-12-01|2001|111";
	static final String B = "u2|书乙|作者乙|出版社乙|2026-12-02|2002|222";
	static final String C = "u3|书丙|作者丙|出版社丙|2026-12-03|2003|333";

	@Test
	public void listsFavouritesOpensOneAndDeletesThem() throws Exception {
		SharedPreferences favorites = RuntimeEnvironment.getApplication().getSharedPreferences("LIBRARY_FAVORITE", 0);
		favorites.edit().putString("BookList", A + "^" + B + "^" + C).commit();
		final LibrarylocalFavorite page = Robolectric.buildActivity(LibrarylocalFavorite.class).setup().get();
		// Waits for the adapter to hold all three records before reading the count view.
		Looping.until(() -> page.adapter.getCount() == 3);
		assertEquals("3", page.countText.getText().toString());

		// Entry 1 is the middle record, B; its date-added field is not among the keys checked.
		Map book = (Map) page.favorites.get(1);
		assertEquals("u2", book.get("bookID"));
		assertEquals("书乙", book.get("bookName"));
		assertEquals("作者乙", book.get("author"));
		assertEquals("出版社乙", book.get("publisher"));
		assertEquals("2002", book.get("publishtime"));
		assertEquals("222", book.get("isbn"));

		// A ListView creates no row views until it is measured and laid out, so getChildAt(1)
		// would be null without these two calls.
		page.favoriteList.measure(0, 0);
		page.favoriteList.layout(0, 0, 480, 800);
		View row = page.favoriteList.getChildAt(1);
		row.findViewById(R.id.library_localfavorite_listview_layout).performClick();
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals(LibraryDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("书乙", detail.getStringExtra("bookname"));
		assertEquals("222", detail.getStringExtra("isbn"));

		// 删除中间一项，再删除第一项：其余各项仍以"^"相连，开头没有"^"
		row.findViewById(R.id.library_localfavorite_listview_item_cancel_btn).performClick();
		assertEquals(A + "^" + C, favorites.getString("BookList", ""));
		assertEquals(2, page.adapter.getCount());
		// After the delete, the adapter is asked for row 0 directly instead of laying the list out
		// again.
		page.adapter.getView(0, null, page.favoriteList)
				.findViewById(R.id.library_localfavorite_listview_item_cancel_btn).performClick();
		assertEquals(C, favorites.getString("BookList", ""));
		assertEquals(1, page.adapter.getCount());
	}

	@Test
	public void noFavouritesShowsAnEmptyList() throws Exception {
		final LibrarylocalFavorite page = Robolectric.buildActivity(LibrarylocalFavorite.class).setup().get();
		Looping.until(() -> page.favorites != null);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// count stays 0 and the count view is left blank rather than set to 0.
		assertEquals(0, page.count);
		assertEquals(0, page.adapter.getCount());
		assertEquals("", page.countText.getText().toString());
	}
}
