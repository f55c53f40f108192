/*
 * Positive-button handler for ErrorDialogRunnable's dialog: it dismisses the dialog and scrolls
 * the host back to page 0, the same as cancelling.
 */
package com.ralsavia.reader.util.sidebar;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {
	final ErrorDialogRunnable runnable;

	DialogOkListener(ErrorDialogRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		runnable.This.scrollToPage(0);
	}
}
