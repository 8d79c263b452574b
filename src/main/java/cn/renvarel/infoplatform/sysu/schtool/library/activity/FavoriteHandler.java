/*
 * Turns the favorites loader's result codes into UI updates on the favorites page, running on the
 * looper of the thread that created the handler: 1 appends the loaded list and shows the count, 2
 * changes nothing, and any other code shows a short toast.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 异步线程处理器
 * 
 *
 */
final class FavoriteHandler extends Handler {

	/**
	 * 图书馆我 的收藏页面
	 */
	final LibrarylocalFavorite favorite;

	FavoriteHandler(LibrarylocalFavorite libraryLocalFavorite) {
		this.favorite = libraryLocalFavorite;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			Toast.makeText(favorite, "",
					Toast.LENGTH_SHORT).show();
			break;

		case 1: /* 加载完成 */
			favorite.adapter.addItems(favorite.favorites);
			favorite.adapter.notifyDataSetChanged();
			favorite.countText.setText(
					"" + favorite.count + "");
			break;

		case 2: /* 无结果 */
			break;

		}
	}
}
