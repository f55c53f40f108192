package com.ralsavia.reader.bridge.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.ralsavia.reader.util.JsonResultListener;

/**
 * @class AlertRunnable
 * 
 */
class AlertRunnable implements Runnable {
	
	/**
	 * Parent
	 */
	final AlertPlugin parent;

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
	 * Button label
	 */
	final String buttonLabel;
	
	/**
	 * Callback
	 */
	final JsonResultListener callback;

	/**
	 * @param alertPlugin
	 * @param context 
	 * @param message1 
	 * @param title1 
	 * @param buttonLabel1 
	 * @param callback 
	 */
	AlertRunnable(AlertPlugin alertPlugin, 
			Activity context, String message1, 
			String title1, String buttonLabel1, JsonResultListener callback) {

		// parent
		this.parent = alertPlugin;

		// activity
		this.activity = context;
		
		// message
		this.message = message1;
		
		// title
		this.title = title1;
		
		// button string
		this.buttonLabel = buttonLabel1;
		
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

		// setup button
		builder.setPositiveButton(buttonLabel, new AlertOkListener(this));

		// cancellable
		builder.setOnCancelListener(new AlertCancelListener(this));

		// make alert
		builder.create();

		// show dialog
		builder.show();
	}
}
