/*
 * Handles the prompt's positive button, the third label: it dismisses the dialog, records
 * buttonIndex 3 and the entered text in the shared result object, and sends it to the listener.
 */
package com.ralsavia.reader.bridge.dialog;

import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

class PromptPositiveListener implements DialogInterface.OnClickListener {

	/**
	 * Runnable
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
	PromptPositiveListener(PromptRunnable promptRunnable, JSONObject result1) {
		this.parent = promptRunnable; 
		this.result = result1;
	}

	@Override	
	public void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();

		// callback
		try {

			// set button index
			result.put("buttonIndex", 3);

			// set input
			CharSequence text = parent.input.getText();

			// Whitespace-only input is replaced by the default text.
			if (text.toString().trim().length() == 0) 
				text = parent.defaultText;

			result.put("input1", text);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		parent.callback.onObject(result);
	}
}
