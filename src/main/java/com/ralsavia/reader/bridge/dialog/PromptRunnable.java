package com.ralsavia.reader.bridge.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class PromptRunnable
 * 
 */
class PromptRunnable implements Runnable {


	/**
	 * Parent
	 */
	final PromptPlugin parent;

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
	 * Prompt input 
	 */
	final EditText input;

	/**
	 * Buttons 
	 */
	final JSONArray buttons;

	/**
	 * Default text
	 */
	final String defaultText;

	/**
	 * Callback
	 */
	final JsonResultListener callback;

	/**
	 * @param promptPlugin
	 * @param activity 
	 * @param message1 
	 * @param title1 
	 * @param editText 
	 * @param buttonArray 
	 * @param defaultText1 
	 * @param callback 
	 */
	PromptRunnable(PromptPlugin promptPlugin, 
			Activity activity, String message1, 
			String title1, EditText editText, 
			JSONArray buttonArray, String defaultText1, JsonResultListener callback) {

		// parent
		this.parent = promptPlugin;

		// activity
		this.activity = activity;
		
		// message
		this.message = message1;
		
		// title
		this.title = title1;
		
		// editText
		this.input = editText;
		
		// button array
		this.buttons = buttonArray;
		this.defaultText = defaultText1;
		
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

		// set input
		builder.setView(input);

		// message
		JSONObject result = new JSONObject();
		
		// One result object is shared by every button and by the cancel listener. Whichever fires
		// writes buttonIndex and input1 into it before passing it on. Index 0 becomes the negative
		// button (buttonIndex 1), 1 the neutral (2) and 2 the positive (3). Extra labels are
		// ignored.
		if (buttons.length() > 0) {
			// A label that cannot be read leaves that button out without stopping the dialog.
			try {
				builder.setNegativeButton(buttons.getString(0), new PromptNegativeListener(this, result));
			} catch (JSONException e) {
				// do nothing here	
			}
		}

		if (buttons.length() > 1) {
			try {
				builder.setNeutralButton(buttons.getString(1), new PromptNeutralListener(this, result));
			} catch (JSONException e) {
				// do nothing here	
			}
		}

		if (buttons.length() > 2) {
			try {
				builder.setPositiveButton(buttons.getString(2), new PromptPositiveListener(this, result));
			} catch (JSONException e) {
				// do nothing here	
			}
		}

		// cancellable
		builder.setOnCancelListener(new PromptCancelListener(this, result));

		// make alert
		builder.create();

		// show dialog
		builder.show();
	}
}
