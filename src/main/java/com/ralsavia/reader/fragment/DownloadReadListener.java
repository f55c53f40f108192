/*
 * Click handler for the panel's read button; it enables folio navigation through the fragment's
 * controller.
 */
package com.ralsavia.reader.fragment;

import android.view.View;

class DownloadReadListener implements View.OnClickListener {
	
	final DownloadProgressFragment fragment;
	
	DownloadReadListener(DownloadProgressFragment progressFragment) {
		this.fragment = progressFragment;
	}

	@Override
	public void onClick(View arg0) {
		fragment.folioController.enableFolioNavigation();
	}
}
