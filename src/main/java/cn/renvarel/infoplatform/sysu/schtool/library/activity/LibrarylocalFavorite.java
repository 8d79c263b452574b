/*
 * Shows the books saved in the LIBRARY_FAVORITE preferences. onCreate binds a LocalFavoriteAdapter
 * to the initially empty items list and starts FavoriteLoadTask on a background thread.
 * loadFavorites parses the stored BookList string into one map per book and records the count on
 * the activity. FavoriteHandler is created on the UI thread.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.schtool.library.adapter.LocalFavoriteAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地收藏夹：列出LibraryDetail存入LIBRARY_FAVORITE/BookList的图书
 */
public class LibrarylocalFavorite extends Activity {

	ImageButton backButton;
	ListView favoriteList;
	TextView countText;

	LocalFavoriteAdapter adapter;
	// 适配器显示的数据
	List items = new ArrayList();
	// 读取到的收藏
	List favorites;
	// 收藏数
	int count;

	Handler handler = new FavoriteHandler(this);

	/**
	 * 读取收藏：各项以"^"相连，每项为"id|name|author|publisher|date|publishTime|isbn"
	 */
	static List loadFavorites(LibrarylocalFavorite favorite) {
		SharedPreferences prefs = favorite.getSharedPreferences("LIBRARY_FAVORITE", MODE_PRIVATE);
		// An absent key gives an empty string. That splits into one empty entry, which the
		// field-count check skips, so the result is an empty list.
		String saved = prefs.getString("BookList", "");
		List books = new ArrayList();
		for (String entry : saved.split("\\^")) {
			// Limit -1 keeps trailing empty fields, so "1|A|B|C|D|E|" still gives 7 fields, with
			// the isbn empty.
			String[] fields = entry.split("\\|", -1);
			// Entries with fewer than 7 fields are skipped; any fields past the seventh are
			// ignored.
			if (fields.length < 7) {
				continue;
			}
			Map<String, String> book = new HashMap<String, String>();
			book.put("bookID", fields[0]);
			book.put("bookName", fields[1]);
			book.put("author", fields[2]);
			book.put("publisher", fields[3]);
			book.put("date", fields[4]);
			book.put("publishtime", fields[5]);
			book.put("isbn", fields[6]);
			books.add(book);
		}
		// count is the number of parsed books, not the number of raw segments.
		favorite.count = books.size();
		return books;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.library_localfavorite);

		backButton = (ImageButton) findViewById(R.id.library_localfavorite_title_left_button_layout);
		countText = (TextView) findViewById(R.id.library_localfavorite_count_tv);
		favoriteList = (ListView) findViewById(R.id.library_localfavorite_lv);
		backButton.setOnClickListener(new FavoriteTitleClickListener(this));

		// Keys pair by position with view ids: bookName, author, publisher, publishtime, then
		// date.
		adapter = new LocalFavoriteAdapter(this, items, new String[] {
				"bookName", "author", "publisher", "publishtime", "date" },
				new int[] { R.id.library_localfavorite_listview_item_book_name,
						R.id.library_localfavorite_listview_item_author,
						R.id.library_localfavorite_listview_item_publisher,
						R.id.library_localfavorite_listview_item_publishtime,
						R.id.library_localfavorite_listview_item_date }, items);
		favoriteList.setAdapter(adapter);

		new Thread(new FavoriteLoadTask(this)).start();
	}
}
