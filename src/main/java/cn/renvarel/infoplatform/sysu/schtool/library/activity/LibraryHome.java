/*
 * Library home screen with a keyword search box, a drop-down popup holding login and favorites
 * entries, and background login handling. onCreate wires the listeners, builds the popup, opens
 * the preferences file that LibraryLoginAty also uses, creates a CryptoUtil and starts
 * HomeLoginCheckTask on a thread. onResume runs HomeLoginTask with the decrypted stored number and
 * password when LibraryApi's shared cookie store is empty and the flag behind LibraryLoginAty's
 * auto-login box decrypts to "true". The dataLoaded flag, set through onLoggedIn, decides whether
 * a search opens LibrarySearch or starts HomeLoginRecheckTask. onDestroy stores an encrypted
 * "nologin" as the login marker.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.common.util.CryptoUtil;
import cn.renvarel.infoplatform.sysu.schtool.library.api.LibraryApi;

public class LibraryHome extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener {
	// 标题及模块按钮
	private ImageButton backButton;
	private ImageButton moreButton;
	private Button loginButton;
	private Button favoriteButton;

	// 搜索输入框
	private EditText searchInput;
	private Button searchButton;

	// popup显示
	private View moreView;
	private PopupWindow morePopup;

	// 文本输入控制器
	private InputMethodManager inputMethodManager;
	// 用户名密码
	SharedPreferences.Editor editor;
	private SharedPreferences preferences;
	String username;
	String password;
	CryptoUtil cipher;

	// 多线程
	private Thread loadThread;
	Handler handler = new LibraryHomeHandler(this);

	// 查询状态
	boolean dataLoaded;

	// 检索表单已加载，此后搜索直接打开结果页
	static void onLoggedIn(LibraryHome home) {
		home.dataLoaded = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.library_home_title_left_back_layout:

			finish();
			break;
		case R.id.library_home_title_right_favorite_layout:
			// Skipped while the popup is already open, so a second tap does not call
			// showAsDropDown again.
			if (!morePopup.isShowing()) {
				// Offsets of 3 pixels place the popup slightly right of and below the anchor's
				// bottom-left corner.
				morePopup.showAsDropDown(v, 3, 3); // 显示窗口
			}
			break;
		case R.id.btn_library_myself_login:
			// Closed before the next activity starts so it is not still open on return.
			morePopup.dismiss();
			Intent intent = new Intent(this, LibraryLoginAty.class);
			startActivity(intent);

			break;
		case R.id.btn_library_myself_favority:
			morePopup.dismiss();
			Intent favoriteIntent = new Intent(this, LibrarylocalFavorite.class);
			startActivity(favoriteIntent);

			break;
		case R.id.library_search_btn:
			// Clearing focus fires onFocusChange with hasFocus false, which hides the soft
			// keyboard before the search proceeds.
			searchInput.clearFocus();
			String keyword = searchInput.getText().toString().trim();
			if (TextUtils.isEmpty(keyword)) {
				Toast.makeText(LibraryHome.this, "请输入要搜索的内容",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				// When the form is not loaded yet, the keyword is not kept and only the recheck
				// thread starts; a later press opens results once dataLoaded is true.
				if (dataLoaded) {
					Intent searchIntent = new Intent(LibraryHome.this,
							LibrarySearch.class);
					searchIntent.putExtra("keyword", keyword);
					startActivity(searchIntent);
				} else {
					// The guard stops a second login thread from starting while the last one is
					// still alive.
					if (loadThread == null || !loadThread.isAlive()) {
						loadThread = new Thread(
								new HomeLoginRecheckTask(this));
						loadThread.start();
					}
				}
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.library_home);

		// 初始化标题

		searchButton = (Button) findViewById(R.id.library_search_btn);
		searchInput = (EditText) findViewById(R.id.library_search_et);

		backButton = (ImageButton) findViewById(R.id.library_home_title_left_back_layout);
		moreButton = (ImageButton) findViewById(R.id.library_home_title_right_favorite_layout);

		moreView = LayoutInflater.from(this)
				.inflate(R.layout.library_myself_more, null);
		loginButton = (Button) moreView
				.findViewById(R.id.btn_library_myself_login);
		favoriteButton = (Button) moreView
				.findViewById(R.id.btn_library_myself_favority);
		backButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		searchInput.setOnFocusChangeListener(this);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		morePopup = new PopupWindow(moreView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// PopupWindow handles outside touches and the back key only when it has a background, so
		// an empty drawable is set.
		morePopup.setBackgroundDrawable(new BitmapDrawable());
		morePopup.setFocusable(true); // 设置poppup窗口里的焦点
		morePopup.setOutsideTouchable(true); // 设置popup窗口外边可触摸
		morePopup.setAnimationStyle(android.R.style.Animation_Dialog);
		morePopup.setTouchable(true); // 设置popup窗口可触摸
		morePopup.update();

		// 初始化登陆信息
		preferences = getSharedPreferences("qph3obVjUi2bbrxv",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		cipher = new CryptoUtil();

		// Started at creation, before onResume runs its auto-login check.
		if (loadThread == null || !loadThread.isAlive()) {
			loadThread = new Thread(new HomeLoginCheckTask(this));
			loadThread.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 清除登陆标记
		editor.putString("xmwl2cS", cipher.encrypt("nologin"));
		editor.commit();
	}

	// 监听焦点显示键盘
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// If the service lookup returned null, focus changes leave the keyboard untouched.
		if (inputMethodManager != null) {
			if (hasFocus) {
				inputMethodManager.showSoftInput(searchInput, 0);
			} else {
				inputMethodManager.hideSoftInputFromWindow(
						searchInput.getWindowToken(), 0); // 隐藏键盘
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		com.stats.agent.StatsAgent.onPageEnd("SplashScreen");
		com.stats.agent.StatsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.stats.agent.StatsAgent.onPageStart("SplashScreen");
		com.stats.agent.StatsAgent.onResume(this);
		// 启动自动登陆
		if (LibraryApi.cookieStore.getCookies().size() == 0
				&& "true".equals(cipher.decrypt(preferences.getString("hds8qYMCn",
						"")))) {
			username = cipher.decrypt(preferences.getString("2nObqhsDXFE", ""));
			password = cipher.decrypt(preferences.getString("O5mbb6rh", ""));
			new HomeLoginTask(this, (byte) 0).execute(new String[0]);
		}
	}

}
