package com.ralsavia.reader.bridge.dialog;

import android.content.DialogInterface;

/**
 * @class ConfirmCancelListener
 * 
 */
class ConfirmCancelListener implements DialogInterface.OnCancelListener {
	
	/**
	 * Parent
	 */
	final ConfirmRunnable parent;

	/**
	 * @param confirmRunnable
	 */
	ConfirmCancelListener(ConfirmRunnable confirmRunnable) {
		// parent
		this.parent = confirmRunnable;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// dismiss
		dialog.dismiss();
		
		// callback
		parent.callback.onText("0");
	}
}
