/*
 * Handles a cancelled prompt: it dismisses the dialog, writes buttonIndex 0 and the entered text
 * into the result object shared with the button listeners, then sends that object to the listener.
 */
package com.ralsavia.reader.bridge.dialog;

import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class PromptCancelListener
 * 
 */
class PromptCancelListener implements DialogInterface.OnCancelListener {
	
	/**
	 * Parent
	 */
	final PromptRunnable parent;
	
	/**
	 * Result object
	 */
	final JSONObject result;
	
	/**
	 * @param promptRunnable
	 * @param result1
	 */
	PromptCancelListener(PromptRunnable promptRunnable, JSONObject result1) {
		// parent
		this.parent = promptRunnable;
		this.result = result1;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// dismiss
		dialog.dismiss();
		
		// callback
		try {

			// set button index
			result.put("buttonIndex", 0);

			// set input
			CharSequence text = parent.input.getText();

			// Blank or whitespace-only input falls back to defaultText, which is "" when no
			// default was passed, e.g. "  " becomes "".
			if (text.toString().trim().length() == 0) 
				text = parent.defaultText;

			result.put("input1", text);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reached even after a JSON failure, so the listener still gets the object, possibly
		// without input1.
		parent.callback.onObject(result);
	}
}
