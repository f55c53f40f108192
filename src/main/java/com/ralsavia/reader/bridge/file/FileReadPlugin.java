/*
 * Handles a bridge command that returns the text of the file named by the first JSON argument,
 * sending either the contents or an error message through the callback.
 */
package com.ralsavia.reader.bridge.file;

import android.content.Context;

import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.JsonResultListener;
import com.ralsavia.reader.util.PPUtilities;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @class FileReadPlugin
 * 
 */
public class FileReadPlugin implements GapCommand {

	/* (non-Javadoc)
	 * @see com.ralsavia.reader.bridge.GapCommand#execute(android.content.Context, org.json.JSONArray, com.ralsavia.reader.util.JsonResultListener)
	 */
	@Override
	public void execute(Context context, JSONArray data, JsonResultListener callback) {

		// process arguments
		try {
			// getString throws JSONException when index 0 is absent, which is reported as "Error
			// parsing arguments".
			String filename = data.getString(0);
			File file = new File(filename);

			// Only files inside the app's files folder are read; any other path reads as missing.
			if (file.exists() && FileHelper.isInsideDir(context.getFilesDir(), file)) {
				String contents = PPUtilities.readFileContents(filename);
				callback.onText(contents);
			} else {
				// A missing file and a rejected path give the same message.
				callback.onErrorText("File not found");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onErrorText("Error parsing arguments");
		} catch (IOException e) {
			e.printStackTrace();
			// Read failures also report "File not found", so callers cannot tell them apart from a
			// missing file.
			callback.onErrorText("File not found");
		}
	}
}
