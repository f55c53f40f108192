/*
 * Tells the application's ad cache to retry its loads, then replies with empty text whether or not
 * that call failed. Any exception, including a context that is not a ReaderHost, is only logged.
 */
package com.ralsavia.reader.command.adv;

import android.content.Context;
import android.util.Log;

import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;

/**
 * Notify the cache that the webview is ready to receive load requests
 */
public class AdvReadyCommand implements GapCommand {
	@Override
	public void execute(Context context, JSONArray args, JsonResultListener resultListener) {
		try{
			((ReaderHost)context.getApplicationContext()).getAdCache().retryLoad();
		} catch (Exception e) {
			Log.d("Ralsavia","ADVReadyCommand.execute - exception trying to send the adv ready signal to the adv manager: ", e);
		}

		resultListener.onText("");
	}
}
