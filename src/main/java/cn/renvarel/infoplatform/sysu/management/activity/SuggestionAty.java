/*
 * Lists the user's earlier suggestions with their replies and submits new ones. Loading and
 * submitting each run on a new thread given this activity. suggestions is the shared list that
 * refreshList binds, and a finished submit starts a fresh load. refreshList, the height fix and
 * clearInput touch views, so they must run on the UI thread.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.common.util.DialogFactory;

/**
 * 意见反馈：列出已提交的建议及回复，提交新建议
 */
public class SuggestionAty extends Activity implements View.OnClickListener {

	Dialog progressDialog;
	Handler handler = new SuggestionHandler(this);
	EditText contentInput;
	/**
	 * Each row is keyed sug_time, sug_content and sug_reply, the keys refreshList maps to the
	 * three item views.
	 */
	List<Map<String, String>> suggestions = new ArrayList<Map<String, String>>();
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggestion);
		listView = (ListView) findViewById(R.id.lv_suggestion);
		contentInput = (EditText) findViewById(R.id.et_suggestion_content);
		findViewById(R.id.btn_suggestion_submit).setOnClickListener(this);
		findViewById(R.id.suggestion_title_left_button_layout).setOnClickListener(this);
		progressDialog = DialogFactory.createLoadingDialog(this);
		new Thread(new SuggestionLoadTask(this)).start(); // 加载建议列表
	}

	/**
	 * 用已加载的建议刷新列表
	 */
	void refreshList() {
		// A new adapter is set each time, so run the height fix afterwards, because it measures
		// whatever adapter is current.
		listView.setAdapter(new SimpleAdapter(this, suggestions, R.layout.suggestion_listview_item,
				new String[] { "sug_time", "sug_content", "sug_reply" },
				new int[] { R.id.tv_suggestion_item_time, R.id.tv_suggestion_item_content, R.id.tv_suggestion_item_reply }));
	}

	/**
	 * 列表在ScrollView中，按所有项的高度设置列表高度
	 */
	void setListViewHeightBasedOnChildren() {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) return;
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Row heights plus the gaps between rows: three 100px rows with a 2px divider give 300 +
		// 2×2 = 304.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * 提交后收起输入法
	 */
	void clearInput() {
		contentInput.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
	}

	/**
	 * 提交结束：重新加载列表
	 */
	void onSubmitFinished() {
		new Thread(new SuggestionLoadTask(this)).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_suggestion_submit:
			// Whitespace-only input counts as empty and is not sent.
			if (contentInput.getText().toString().trim().length() == 0) {
				Toast.makeText(this, "请输入您的建议", Toast.LENGTH_SHORT).show();
				return;
			}
			// The loading dialog is non-cancelable, so it stays up until dismissed.
			progressDialog.show();
			new Thread(new SuggestionSubmitTask(this)).start();
			break;
		case R.id.suggestion_title_left_button_layout:
			finish();
			break;
		}
	}
}
