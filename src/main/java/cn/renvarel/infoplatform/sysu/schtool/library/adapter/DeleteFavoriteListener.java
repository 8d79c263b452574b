package cn.renvarel.infoplatform.sysu.schtool.library.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import java.util.Map;

/**
 * <p>
 * 收藏夹删除按钮监听
 * </p>
 * @ClassName: DeleteFavoriteListener
 * 
 * 
 */
final class DeleteFavoriteListener implements View.OnClickListener {
	/**
	 * Removes one book from the "^"-separated "BookList" preference string and from the adapter's
	 * list.
	 */
	private final String bookId;

	final LocalFavoriteAdapter adapter;

	DeleteFavoriteListener(LocalFavoriteAdapter adapter, String bookId) {
		this.adapter = adapter;
		this.bookId = bookId;
	}

	public void onClick(View v) {
		SharedPreferences prefs = adapter.context.getSharedPreferences(
				"LIBRARY_FAVORITE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		String saved = prefs.getString("BookList", "");
		// Entries are joined by "^", so the text before a match ends with a separator, dropped by
		// position - 1. The match is the entry that starts with the id.
		int position = ("^" + saved).indexOf("^" + bookId + "|");

		String left = "";
		String right = "";
		String rightmost = "";

		// Example: "A|x^B|y^C|z" with id B: left = "A|x", rightmost = "B|y^C|z", right = "^C|z",
		// stored "A|x^C|z".
		if (position != 0) {
			left = saved.substring(0, position - 1);
		}

		rightmost = saved.substring(position);
		int rightpoint = rightmost.indexOf("^");
		if (rightpoint != -1) {
			// For the first entry the "^" after it is skipped too, so the stored string does not
			// start with a separator.
			if (position == 0) {
				right = rightmost.substring(rightpoint + 1);
			} else {
				right = rightmost.substring(rightpoint);
			}
		}
		editor.putString("BookList", left + right);
		// commit() writes synchronously, so the preference is saved before the toast shows.
		editor.commit();
		Toast.makeText(adapter.context, "删除成功！", Toast.LENGTH_SHORT).show();
		// 动态更改数据
		for (int y = 0; y < adapter.items.size(); y++) {
			// Only the first matching row is removed, and the loop stops after notifying the
			// adapter.
			if (bookId == ((Map) adapter.items.get(y)).get("bookID")) {
				adapter.items.remove(y);
				adapter.notifyDataSetChanged();
				break;
			}
		}

	}
}
