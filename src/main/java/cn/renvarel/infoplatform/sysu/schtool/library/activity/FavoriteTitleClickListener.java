/*
 * Closes the favorites page with finish() when the title bar's left button layout is clicked;
 * clicks on any other view do nothing.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.activity;

import android.view.View;

import cn.renvarel.infoplatform.sysu.R;

final class FavoriteTitleClickListener implements View.OnClickListener {
	
	final LibrarylocalFavorite favorite;
	
	FavoriteTitleClickListener( LibrarylocalFavorite favorite ) {
		this.favorite = favorite;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {

		case R.id.library_localfavorite_title_left_button_layout:
			favorite.finish();
			break;
		}
	}

}
