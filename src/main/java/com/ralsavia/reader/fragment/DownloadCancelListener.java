/*
 * Click handler shared by both cancel buttons of the download panel; it disables folio navigation
 * through the fragment's controller.
 */
package com.ralsavia.reader.fragment;

import android.view.View;

class DownloadCancelListener implements View.OnClickListener {
	
	final DownloadProgressFragment fragment;
	
	DownloadCancelListener(DownloadProgressFragment progressFragment) {
		this.fragment = progressFragment;
	}

	@Override
	public void onClick(View arg0) {
		fragment.folioController.disableFolioNavigation();
	}
}
