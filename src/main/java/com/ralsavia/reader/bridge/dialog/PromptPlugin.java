package com.ralsavia.reader.bridge.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @class PromptPlugin
 * 
 */
public class PromptPlugin implements GapCommand {

	/**
	 * Shows a prompt dialog with specified parameters 
	 * 
	 * @param callback
	 * @param activity 
	 * @param message
	 * @param title
	 * @param buttons
	 * @param defaultText  
	 */
	private void showPrompt(JsonResultListener callback, 
			Activity activity, String message, String title, JSONArray buttons, String defaultText) {

		// prompt input view
		EditText input = new EditText(activity);
		// The default appears only as a hint and the field starts empty. The listeners substitute
		// the default when the input is left blank.
		input.setHint(defaultText);

		// run on ui thread
		activity.runOnUiThread(new PromptRunnable(this, activity, message, title, input, buttons, defaultText, callback));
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
			String stringArray;
			JSONArray buttonsArray;
			String defaultText;
			String defaultTextString = "";

			try {

				// message
				message = data.getString(0);

				// title
				title = data.getString(1);

				// button string
				stringArray = data.getString(2);

				// Argument 2 must itself be a JSON array string such as ["Cancel","OK"]. A plain
				// label fails parsing and reports "Wrong parameters".
				buttonsArray = new JSONArray(stringArray);

				// The default text is optional. Without a fourth argument it stays empty, so blank
				// input is reported as empty text.
				if (data.length() > 3) {
					defaultText = data.getString(3);
					defaultTextString = defaultText;
				} 
				
				showPrompt(callback, activity, message, title, buttonsArray, defaultTextString);

			} catch (JSONException e) {
				e.printStackTrace();
				callback.onErrorText("Wrong parameters");
			}
		}
	}
}
