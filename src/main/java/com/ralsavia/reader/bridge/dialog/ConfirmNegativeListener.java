/*
 * Dismisses the confirm dialog when its negative button, the first label, is pressed and reports
 * "1" to the stored listener.
 */
package com.ralsavia.reader.bridge.dialog;

import android.content.DialogInterface;

class ConfirmNegativeListener implements DialogInterface.OnClickListener {

	/**
	 * Runnable
	 */
	final ConfirmRunnable parent;

	/**
	 * @param confirmRunnable
	 */
	ConfirmNegativeListener(ConfirmRunnable confirmRunnable) {

		this.parent = confirmRunnable; 
	}

	@Override	
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		parent.callback.onText("1");
	}
}
