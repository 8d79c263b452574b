/*
 * Shows one library book's details and lets the user add it to a local favorites list. onCreate
 * reads the book fields from the launching Intent's extras, fills the text views, starts a
 * CoverLoader thread and shows the loading dialog; loadDetails starts a DetailLoader thread the
 * same way, and both loaders, like DetailHandler, are built with this activity. Favorites live in
 * the LIBRARY_FAVORITE preferences as one string under BookList, with entries joined by "^" and
 * each entry's fields joined by "|".
 */
package cn.renvarel.infoplatform.sysu.schtool.library.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.common.util.DialogFactory;
import cn.renvarel.infoplatform.sysu.schtool.library.api.LibraryApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: LibraryDetail
 * 
 */
public class LibraryDetail extends Activity implements View.OnClickListener {

	ImageButton favoriteButton;
	ImageButton backButton;
	
	// 图书简介
	TextView bookSummary;
	// isbn
	TextView isbnView;
	// 馆藏信息
	LinearLayout bookListLayout;

	LibraryApi client = new LibraryApi();
	List bookList;
	
	// 从列表获取到的页面详情
	String bookId;
	// 图书名
	String bookName;
	// 图书作者
	String author;
	// 出版社
	String publisher;
	// 出版时间
	String publishTime;
	// isbn
	String isbn;
	
	String extraText;

	// 线程阀门
	Thread coverThread;
	// 线程阀门
	Thread detailThread;

	Dialog loadingDialog;

	Handler handler = new DetailHandler(this);

	/**
	 * Starts a DetailLoader only when no detail thread exists yet or the last one has finished, so
	 * repeated calls while one is running do not start a second loader.
	 */
	final void loadDetails() {
		if (detailThread == null || !detailThread.isAlive()) {
			detailThread = new Thread(new DetailLoader(this));
			detailThread.start();
		}
	}

	// 点击事件
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.library_detail_title_left_button_layout:
			finish();

			break;
		case R.id.library_detail_title_right_favorite_layout:
			// The whole favorites list is one string, with an empty default when nothing has been
			// saved yet.
			SharedPreferences prefs = getSharedPreferences("LIBRARY_FAVORITE", MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			String saved = prefs.getString("BookList", "");
			// The "^" is escaped because split takes a regex. With nothing saved, split still
			// returns one empty element, so the count is 1, not 0. A new entry is refused only
			// once 20 are stored, since the test is length > 19.
			String[] books = saved.split("\\^");
			if (books != null && books.length > 19) {
				Toast.makeText(this, "收藏夹已满!",Toast.LENGTH_SHORT).show();
			} else {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				String currDate = simpleDateFormat.format(new Date());
				// A book counts as already saved if an entry starts with its id.
				if (saved != null && ("^" + saved).indexOf("^" + bookId + "|") == -1) {
					// The first entry is written with no leading "^" and later ones are appended
					// after one: for ids 7 then 9 the string becomes "7|…" and then "7|…^9|…".
					// Field order is id, name, author, publisher, save date, publish time, isbn.
					if (saved.equals("")) {
						editor.putString("BookList", saved + bookId+ "|" + bookName + "|" + author + "|" + publisher
										+ "|" + currDate + "|" + publishTime+ "|" + isbn);
					} else {
						editor.putString("BookList", saved + "^" + bookId + "|"
								+ bookName + "|" + author + "|" + publisher
								+ "|" + currDate + "|" + publishTime + "|"
								+ isbn);
					}
					// commit writes the change synchronously on this thread before the toast is
					// shown.
					editor.commit();
					Toast.makeText(this, "收藏成功!",Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "该书已收藏!",Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	// 重写
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.library_detail);

		bookSummary = (TextView) findViewById(R.id.library_detail_book_summary);
		bookListLayout = (LinearLayout)findViewById(R.id.library_detail_book_list_layout);
		favoriteButton = (ImageButton) findViewById(R.id.library_detail_title_right_favorite_layout);
		backButton = (ImageButton) findViewById(R.id.library_detail_title_left_button_layout);
		isbnView = (TextView) findViewById(R.id.library_detail_isbn);
		loadingDialog=DialogFactory.createLoadingDialog(this);
		Intent intent = getIntent();
		bookId = intent.getStringExtra("bookID");
		bookName = intent.getStringExtra("bookname");
		author = intent.getStringExtra("author");
		publisher = intent.getStringExtra("publisher");
		publishTime = intent.getStringExtra("publishtime");
		isbn = intent.getStringExtra("isbn");
		
		TextView bookNameView = (TextView) findViewById(R.id.library_detail_book_name);
		TextView bookAuthorView = (TextView) findViewById(R.id.library_detail_author);
		TextView bookPublisherView = (TextView) findViewById(R.id.library_detail_publisher);
		TextView bookPublishTimeView = (TextView) findViewById(R.id.library_detail_publishtime);
		
		bookNameView.setText(bookName);
		bookAuthorView.setText(author);
		bookPublisherView.setText(publisher);
		bookPublishTimeView.setText(publishTime);
		isbnView.setText(isbn);
		
		// Uses the same guard as loadDetails, so a cover thread that is still alive is not started
		// twice.
		if (coverThread == null || !coverThread.isAlive()) {
			coverThread = new Thread(new CoverLoader(this));
			coverThread.start();
		}
		
		favoriteButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		loadingDialog.show();
	}

	// 手机界面管理
	@Override
	public void onPause() {
		super.onPause();
		// Ends the page timing begun in onResume under the same page name, so the agent can pair
		// the two calls.
		com.stats.agent.StatsAgent.onPageEnd("SplashScreen");
		com.stats.agent.StatsAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.stats.agent.StatsAgent.onPageStart("SplashScreen");
		com.stats.agent.StatsAgent.onResume(this);
	}

}
