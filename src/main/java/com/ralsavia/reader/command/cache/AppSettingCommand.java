/*
 * Replies with empty text once openUrl has returned, using the caller's context. A missing first
 * argument yields the error text "Json Exception", and nothing is opened.
 */
package com.ralsavia.reader.command.cache;

import android.content.Context;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Passes the URL given as first argument to the application to be opened.
 */
public class AppSettingCommand implements GapCommand {
	@Override
	public void execute(Context context, JSONArray args, JsonResultListener resultListener) {
		try {
			String url = args.getString(0);

			PPApplication.openUrl(context, url);
			resultListener.onText("");
		} catch (JSONException e) {
			e.printStackTrace();
            resultListener.onErrorText("Json Exception");
		}
	}
}
