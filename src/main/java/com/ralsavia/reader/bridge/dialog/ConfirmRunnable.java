package com.ralsavia.reader.bridge.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @class ConfirmRunnable
 * 
 */
class ConfirmRunnable implements Runnable {

	/**
	 * Parent
	 */
	final ConfirmPlugin parent;

	/**
	 * Activity
	 */
	final Activity activity;
	
	/**
	 * Message to show
	 */
	final String message;
	
	/**
	 * Alert title
	 */
	final String title;
	
	/**
	 * Buttons 
	 */
	final JSONArray buttons;
	
	/**
	 * Callback
	 */
	final JsonResultListener callback;

	/**
	 * @param confirmPlugin
	 * @param activity 
	 * @param message1 
	 * @param title1 
	 * @param buttonArray 
	 * @param callback 
	 */
	ConfirmRunnable(ConfirmPlugin confirmPlugin, 
			Activity activity, String message1, 
			String title1, JSONArray buttonArray, JsonResultListener callback) {

		// parent
		this.parent = confirmPlugin;

		// activity
		this.activity = activity;
		
		// message
		this.message = message1;
		
		// title
		this.title = title1;
		
		// button array
		this.buttons = buttonArray;
	
		// callback
		this.callback = callback;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {

		// builder
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		// set message
		builder.setMessage(message);

		// set title
		builder.setTitle(title);

		// set cancelable
		builder.setCancelable(true);

		// Array position sets the button role: index 0 is negative, 1 neutral, 2 positive. So two
		// labels give negative and neutral buttons and no positive one.
		if (buttons.length() > 0) {
			// A label that cannot be read leaves only that button out. The dialog is still shown
			// and can still be cancelled.
			try {
				builder.setNegativeButton(buttons.getString(0), new ConfirmNegativeListener(this));
			} catch (JSONException e) {
				// do nothing here	
			}
		}

		if (buttons.length() > 1) {
			try {
				builder.setNeutralButton(buttons.getString(1), new ConfirmNeutralListener(this));
			} catch (JSONException e) {
				// do nothing here	
			}
		}

		if (buttons.length() > 2) {
			try {
				builder.setPositiveButton(buttons.getString(2), new ConfirmPositiveListener(this));
			} catch (JSONException e) {
				// do nothing here	
			}
		}

		// cancellable
		builder.setOnCancelListener(new ConfirmCancelListener(this));

		// make alert
		builder.create();

		// show dialog
		builder.show();
	}
}
