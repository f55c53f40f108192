package com.ralsavia.reader.bridge.dialog;

import android.content.DialogInterface;

/**
 * @class AlertOkListener
 * 
 */
class AlertOkListener implements DialogInterface.OnClickListener {
	
	/**
	 * Parent
	 */
	final AlertRunnable parent;

	/**
	 * @param alertRunnable
	 */
	AlertOkListener(AlertRunnable alertRunnable) {
		// parent
		this.parent = alertRunnable;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// dismiss
		dialog.dismiss();

		// callback
		parent.callback.onText("");
	}
}
