/*
 * Bridge command that returns the push registration data that PushRegistrationTask saved. It reads
 * the same directory and file name, parses the content as a JSON object, and replies
 * {"result":"success","data":...}.
 */
package com.ralsavia.reader.jsapi.push;

import android.content.Context;
import android.text.TextUtils;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.JsonResultListener;
import com.ralsavia.reader.util.PPUtilities;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushInfoGetter implements GapCommand {
@Override
public void execute(Context context, JSONArray args, JsonResultListener callback) {
		
		FileHelper fh = new FileHelper(PPApplication.getInstance());
		File fInfoPush = fh.getFileInDir("PushService", "infoPushService.json");
		// result becomes true only when the file exists, is non-empty and parses as an object. A
		// missing file and an empty file both produce {"result":"error","error":"no data"}.
		boolean result = false;
		try {
			JSONObject r = new JSONObject();
			if (fInfoPush.exists()) {
				String str = PPUtilities.readFileContents(fInfoPush.getAbsolutePath());
				if (!TextUtils.isEmpty(str)) {
					JSONObject jData = new JSONObject(str);
					r.put("result", "success");
					r.put("data", jData);
					result = true;
				}
			}
			if (!result) {
				r.put("result", "error");
				r.put("error", "no data");
			}
			// Both the success and the "no data" outcomes go to onObject, not onErrorObject.
			callback.onObject(r);
		} catch (JSONException e) {
			// Content that is not a JSON object throws on parsing, and the parser's message is
			// sent as error text.
			callback.onErrorText(e.getMessage());
		}
	}
}
