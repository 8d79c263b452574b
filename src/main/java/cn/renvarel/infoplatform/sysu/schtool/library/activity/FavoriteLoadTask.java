/*
 * Loads the favorites into the page's shared favorites field on a worker thread, then posts 1 to
 * the page's handler if an adapter exists and the list is non-empty, else 2. The field is set
 * before sending because the handler reads it.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.activity;

import android.os.Message;

final class FavoriteLoadTask implements Runnable {
	
	final LibrarylocalFavorite favorite;

	FavoriteLoadTask(LibrarylocalFavorite libraryLocalFavorite) {
		this.favorite = libraryLocalFavorite;
	}

	@Override
	public final void run() {
		favorite.favorites = LibrarylocalFavorite.loadFavorites(favorite);
		Message msg = favorite.handler.obtainMessage();
		if (favorite.adapter != null && favorite.favorites.size() > 0) {
			msg.what = 1; /* 有结果 */
		} else {
			msg.what = 2; /* 无结果 */
		}
		favorite.handler.sendMessage(msg);
	}
}
