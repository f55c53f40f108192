/*
 * Bridge command that reads the current user from the application object. It replies with a JSON
 * object whose "result" is "success" with the user attached, or "error" with a "no user found"
 * message when no user is set.
 */
package com.ralsavia.reader.bridge.account;

import android.app.Activity;
import android.content.Context;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.model.UserInfo;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserCommand implements GapCommand {

	@Override
	public void execute(Context context, JSONArray arguments,
			JsonResultListener listener) {
		// The casts assume the context is an Activity owned by a PPApplication. Other contexts
		// throw ClassCastException.
		UserInfo userInfo = ((PPApplication) ((Activity) context).getApplication()).getCurrentUser();
		JSONObject params = new JSONObject();

		try {
			if (userInfo != null) {
				params.put("result", "success");
				params.put("user", userInfo);
			} else {
				params.put("result", "error");
				params.put("error", "no user found");
			}

			listener.onObject(params);
		} catch (JSONException e) {
			listener.onErrorText(e.getMessage());
		}
	}
}
