/*
 * Shows an alert on the host's activity with the given message, title and a single button. As a
 * Runnable it can be posted to run later. Pressing OK and cancelling end the same way: the dialog
 * is dismissed and the host returns to page 0.
 */
package com.ralsavia.reader.util.sidebar;

import android.app.AlertDialog;

class ErrorDialogRunnable implements Runnable {
	final String message;
	final String title;
	final String buttonText;
	final SidebarNavigationHelper This;

	ErrorDialogRunnable(SidebarNavigationHelper host, String message, String title, String buttonText) {
		This = host;
		this.message = message;
		this.title = title;
		this.buttonText = buttonText;
	}

	@Override
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(This.activity);
		builder.setMessage(message);
		builder.setTitle(title);
		// Because the dialog is cancelable, the back key closes it through DialogCancelListener,
		// which ends the same way as the OK button.
		builder.setCancelable(true);
		builder.setPositiveButton(buttonText, new DialogOkListener(this));
		builder.setOnCancelListener(new DialogCancelListener(this));
		builder.create();
		builder.show();
	}
}
