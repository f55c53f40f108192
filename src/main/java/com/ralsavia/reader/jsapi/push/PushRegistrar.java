/*
 * Bridge command that reads the push service URL from app configuration, fills in its parameters,
 * and starts PushRegistrationTask to post the first argument there. The task later calls
 * sendResult, which replies {"result":"success"} or {"result":"error"} through onObject.
 */
package com.ralsavia.reader.jsapi.push;

import android.content.Context;

import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.util.JsonResultListener;
import com.ralsavia.reader.util.PPUtilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushRegistrar implements GapCommand {

	/**
	 * The url parameter is not read here; only resultString reaches the reply.
	 */
	void sendResult(final String resultString, final String url, JsonResultListener callback) {
		try {
			JSONObject result = new JSONObject();
			result.put("result", resultString);
			callback.onObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onErrorText("Json Error");
		}
	}

	@Override
	public void execute(Context context, JSONArray args, JsonResultListener callback) {
		// The configuration default is null. If the resulting URL is null or empty, the task skips
		// the request and the reply is "error".
		String url = PPUtilities.replaceParameters(AppConfiguration.getInstance().getConfigurationWithDefault("push-notification-custom-service-url", null));
		// AsyncTask.execute has to be called from the main thread; onPostExecute then runs there
		// too.
		new PushRegistrationTask(this, url, args, callback).execute((Void[])null);
	}
}
