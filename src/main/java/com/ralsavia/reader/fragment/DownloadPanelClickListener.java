/*
 * No-op click handler set on the progress panel. The panel becomes clickable and consumes taps
 * instead of passing them through.
 */
package com.ralsavia.reader.fragment;

import android.view.View;

class DownloadPanelClickListener implements View.OnClickListener {
	
	final DownloadProgressFragment fragment;
	
	DownloadPanelClickListener(DownloadProgressFragment progressFragment) {
		this.fragment = progressFragment;
	}

	@Override
	public void onClick(View v) {
		// No hacer nada
	}
}
