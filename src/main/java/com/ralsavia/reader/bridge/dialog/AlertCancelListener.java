package com.ralsavia.reader.bridge.dialog;

import android.content.DialogInterface;

/**
 * @class AlertCancelListener
 * 
 */
class AlertCancelListener implements DialogInterface.OnCancelListener {
	
	/**
	 * Parent
	 */
	final AlertRunnable parent;

	/**
	 * @param alertRunnable
	 */
	AlertCancelListener(AlertRunnable alertRunnable) {
		// parent
		this.parent = alertRunnable;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// dismiss
		dialog.dismiss();

		// callback
		parent.callback.onText("");
	}
}
