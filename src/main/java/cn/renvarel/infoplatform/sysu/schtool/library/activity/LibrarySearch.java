/*
 * Shows library search results for the keyword from the launching Intent. onCreate shows the
 * loading dialog and starts SearchTask on a new thread; each footer click does the same with
 * SearchMoreTask. fetchBooks pages through the results by tracking loadedCount and recording
 * totalCount. Tapping a result opens LibraryDetail with that book's fields as extras.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.common.util.DialogFactory;
import cn.renvarel.infoplatform.sysu.schtool.library.adapter.SearchAdapter;
import cn.renvarel.infoplatform.sysu.schtool.library.api.LibraryApi;

import java.util.List;
import java.util.Map;

/**
 * 图书搜索结果：第一页由searchBooks取得，"加载更多"由fetchShortList按跳转位置取得
 */
public class LibrarySearch extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	Dialog loadingDialog;
	ListView resultList;
	View noResultView;
	TextView totalText;
	View footerView;
	ImageButton backButton;

	SearchAdapter adapter;
	// 第一页结果（适配器的数据）与"加载更多"取得的结果
	List books;
	List moreBooks;

	// 检索关键字
	String keyword;
	// 检索命中总数
	int totalCount;
	// 已加载的条数
	int loadedCount;

	/**
	 * Built on the UI thread while the activity is constructed, so its messages are handled there.
	 */
	Handler handler = new SearchHandler(this);

	// 取下一页：第一次检索，之后从已加载条数的下一条跳转；去掉开头的{totalNum}项
	List fetchBooks() {
		List result;
		// A loadedCount of 0 means nothing has been fetched yet, so a fresh keyword search runs.
		// Later calls jump to the entry after the last loaded one; for example, with 20 loaded the
		// next fetch starts at 21.
		if (loadedCount == 0) {
			result = LibraryApi.searchBooks(keyword);
		} else {
			result = LibraryApi.fetchShortList(loadedCount + 1);
		}
		// Null or empty returns null and leaves loadedCount and totalCount unchanged.
		if (result == null || result.isEmpty()) {
			return null;
		}
		// The first entry carries only totalNum. Removing it leaves just books, so the count added
		// below counts books only.
		Map total = (Map) result.remove(0);
		// A missing or non-numeric totalNum is logged, and totalCount keeps its previous value.
		try {
			totalCount = Integer.parseInt(((String) total.get("totalNum")).trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For example, a first page of 1 + 20 entries makes loadedCount 20, and the next call then
		// fetches from 21.
		loadedCount += result.size();
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.library_search);

		backButton = (ImageButton) findViewById(R.id.library_search_title_left_button_layout);
		totalText = (TextView) findViewById(R.id.library_search_total_tv);
		resultList = (ListView) findViewById(R.id.library_search_result_lv);
		noResultView = findViewById(R.id.library_search_no_result_tv);
		footerView = LayoutInflater.from(this).inflate(
				R.layout.library_search_listview_footer, null);
		loadingDialog = DialogFactory.createLoadingDialog(this);

		backButton.setOnClickListener(this);
		footerView.setOnClickListener(this);
		resultList.setOnItemClickListener(this);

		keyword = getIntent().getStringExtra("keyword");
		loadingDialog.show();
		new Thread(new SearchTask(this)).start();
	}

	@Override
	public void onClick(View v) {
		// Footer clicks load the next page; the back button closes the screen.
		if (v == footerView) {
			loadingDialog.show();
			new Thread(new SearchMoreTask(this)).start();
		} else if (v.getId() == R.id.library_search_title_left_button_layout) {
			finish();
		}
	}

	// 打开图书详情
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past the end of books, such as a footer row after the data, are ignored.
		if (position >= books.size()) {
			return;
		}
		Map book = (Map) books.get(position);
		Intent intent = new Intent(this, LibraryDetail.class);
		// Each extra is read from the result map by key; a key absent from the map sends null.
		intent.putExtra("bookID", (String) book.get("bookID"));
		intent.putExtra("bookname", (String) book.get("bookname"));
		intent.putExtra("author", (String) book.get("author"));
		intent.putExtra("publisher", (String) book.get("publisher"));
		intent.putExtra("publishtime", (String) book.get("publishtime"));
		startActivity(intent);
	}
}
