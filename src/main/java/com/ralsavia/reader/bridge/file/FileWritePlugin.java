/*
 * Handles a bridge command that writes the second JSON argument's text to the path in the first,
 * once the path is accepted, and reports the outcome through the callback.
 */
package com.ralsavia.reader.bridge.file;

import android.content.Context;

import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.JsonResultListener;
import com.ralsavia.reader.util.PPUtilities;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @class FileWritePlugin
 * 
 */
public class FileWritePlugin implements GapCommand {

	/* (non-Javadoc)
	 * @see com.ralsavia.reader.bridge.GapCommand#execute(android.content.Context, org.json.JSONArray, com.ralsavia.reader.util.JsonResultListener)
	 */
	@Override
	public void execute(Context context, JSONArray data, JsonResultListener callback) {
	
		// process arguments
		try {
			
			String fileName = data.getString(0);
			// Both arguments are required; a missing index throws JSONException and reports "Error
			// parsing arguments".
			String contents = data.getString(1);
			
			// Only files inside the app's files folder are written.
			if (!FileHelper.isInsideDir(context.getFilesDir(), new File(fileName))) {
				// Throwing here reaches the IOException handler, so a rejected path reports "Error
				// writing file", the same as a failed write.
				throw new IOException("Outside the files folder: " + fileName);
			}
			// getBytes() with no argument encodes using the platform default charset.
			ByteArrayInputStream bais = new ByteArrayInputStream(contents.getBytes());
			PPUtilities.writeStreamToFile(bais, fileName);
			
			// Success carries no data, only an empty string.
			callback.onText("");
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onErrorText("Error parsing arguments");
		} catch (IOException e) {
			e.printStackTrace();
			callback.onErrorText("Error writing file");
		}
	}
}
