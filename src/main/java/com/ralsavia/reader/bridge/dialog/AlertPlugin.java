package com.ralsavia.reader.bridge.dialog;

import android.app.Activity;
import android.content.Context;

import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @class AlertPlugin
 * 
 */
public class AlertPlugin implements GapCommand {

	/**
	 * Shows an alert dialog with specified parameters 
	 * 
	 * @param callback
	 * @param context 
	 * @param message
	 * @param title
	 * @param buttonLabel
	 */
	private void showAlert(JsonResultListener callback, 
			Activity context, String message, String title, String buttonLabel) {

		// run on ui thread
		context.runOnUiThread(new AlertRunnable(this, context, message, title, buttonLabel, callback));
	}

	/* (non-Javadoc)
	 * @see com.ralsavia.reader.bridge.GapCommand#execute(android.content.Context, org.json.JSONArray, com.ralsavia.reader.util.JsonResultListener)
	 */
	@Override
	public void execute(Context context, JSONArray data, JsonResultListener callback) {

		// Only an Activity can host the dialog. Any other context returns without calling back at
		// all.
		if (context instanceof Activity) {

			Activity activity = (Activity) context;
			String message;
			String title;
			String buttonLabel;

			// Message, title and button label must all be present, or JSONException reports "Wrong
			// Parameters". Pressing the button and cancelling both report empty text, so the
			// caller cannot tell them apart.
			try {

				// message
				message = data.getString(0);

				// title
				title = data.getString(1);

				// button string
				buttonLabel = data.getString(2);

				// create alert
				showAlert(callback, activity, message, title, buttonLabel);
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onErrorText("Wrong Parameters");
			}
		}
	}
}
