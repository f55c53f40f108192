package com.ralsavia.reader.bridge.dialog;

import android.app.Activity;
import android.content.Context;

import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @class ConfirmPlugin
 * 
 */
public class ConfirmPlugin implements GapCommand {

	/**
	 * Shows a confirm alert dialog with specified parameters 
	 * 
	 * @param callback
	 * @param activity 
	 * @param message
	 * @param title
	 * @param buttonArray
	 */
	private void showConfirm(JsonResultListener callback, 
			Activity activity, String message, String title, JSONArray buttonArray) {

		// run on ui thread
		activity.runOnUiThread(new ConfirmRunnable(this, activity, message, title, buttonArray, callback));
	}

	/* (non-Javadoc)
	 * @see com.ralsavia.reader.bridge.GapCommand#execute(android.content.Context, org.json.JSONArray, com.ralsavia.reader.util.JsonResultListener)
	 */
	@Override
	public void execute(Context context, JSONArray data, JsonResultListener callback) {

		// process arguments
		if (context instanceof Activity) {

			Activity activity = (Activity) context;
			String message;
			String title;
			// Argument 2 is one comma-joined string, not a JSON array.
			String array;

			try {

				// message
				message = data.getString(0);

				// title
				title = data.getString(1);

				// button string
				array = data.getString(2);

				// Labels are split on commas with no trimming, so "No, Yes" gives "No" and " Yes".
				// An empty string still yields one empty label. Labels past the third are never
				// shown.
				String[] items = array.split(",");
				JSONArray buttonArray = new JSONArray();

				for (String s : items) 
					buttonArray.put(s);

				showConfirm(callback, activity, message, title, buttonArray);
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onErrorText("Wrong Parameters");
			}
		}
	}
}
