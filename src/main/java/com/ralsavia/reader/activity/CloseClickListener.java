package com.ralsavia.reader.activity;

import android.view.View;

/**
 * Listens for clicks and closes the side web view activity.
 * 
 */
class CloseClickListener implements View.OnClickListener {

	final PPSideWebViewActivity activity;
	
	CloseClickListener(PPSideWebViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
		// disable the exit animation
		activity.overridePendingTransition(0, 0);
	}
	
}
