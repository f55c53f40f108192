/*
 * Finishes the support activity when the view it listens to is clicked.
 */
package com.ralsavia.reader.activity;

import android.view.View;

class SupportCloseClickListener implements View.OnClickListener {

	final PPSupportActivity owner;
	final PPSupportActivity activity;
	
	SupportCloseClickListener(PPSupportActivity owner, PPSupportActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();		
	}
	
}
