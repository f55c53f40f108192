/*
 * Click listener whose onClick does nothing. Registering it makes the view clickable, so taps on
 * that view are consumed there.
 */
package com.ralsavia.reader.fragment;

import android.view.View;

class BookmarksLayoutClickListener implements View.OnClickListener {
	
	final BookmarksFragment fragment;
	
	BookmarksLayoutClickListener(BookmarksFragment parentFragment) {
		this.fragment = parentFragment;
	}

	@Override
	public void onClick(View v) {
		// No hacer nada
	}
}
