/*
 * Sends the support message through the activity when the view it listens to is clicked.
 */
package com.ralsavia.reader.activity;

import android.view.View;

class SupportSubmitClickListener implements View.OnClickListener {

	final PPSupportActivity owner;
	final PPSupportActivity activity;
	
	SupportSubmitClickListener(PPSupportActivity owner, PPSupportActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.sendSupportMessage();
	}
	
}
