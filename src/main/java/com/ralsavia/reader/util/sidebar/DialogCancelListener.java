/*
 * Runs when the error dialog built by ErrorDialogRunnable is cancelled: it dismisses the dialog
 * and scrolls the host back to page 0.
 */
package com.ralsavia.reader.util.sidebar;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
	final ErrorDialogRunnable runnable;

	DialogCancelListener(ErrorDialogRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		runnable.This.scrollToPage(0);
	}
}
