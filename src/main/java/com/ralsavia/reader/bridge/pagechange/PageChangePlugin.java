/*
 * Builds an onPageChange command string from the article and page arguments and invokes it on the
 * web view, but only when the context is a GapResolver.
 */
package com.ralsavia.reader.bridge.pagechange;

import android.content.Context;
import android.webkit.WebView;

import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.bridge.GapResolver;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @class PageChangePlugin
 * 
 */
public class PageChangePlugin implements GapCommand {

	/**
	 * WebView
	 */
	private final WebView webView;

	/**
	 * Constructs a new PageChangePlugin 
	 * @param webView1 
	 */
	public PageChangePlugin(WebView webView1) {
		// initialize collaborators
		this.webView = webView1;
	}

	/* (non-Javadoc)
	 * @see com.ralsavia.reader.bridge.GapCommand#execute(android.content.Context, org.json.JSONArray, com.ralsavia.reader.util.JsonResultListener)
	 */
	@Override
	public void execute(Context context, JSONArray data, JsonResultListener callback) {

		// process arguments
		try {

			// get arguments
			Object article = data.get(0);
			Object page = data.get(1);
			String dt = "";

			// The third argument is appended only when exactly three are given, e.g. [2, 5, "x"]
			// gives onPageChange/2/5/x, while [2, 5] gives onPageChange/2/5.
			if (data.length() == 3)
				dt += "/" + data.get(2);

			// build command string
			String command = "onPageChange/" + article + "/" + page + dt; 

			// invoke command
			if (context instanceof GapResolver)
				((GapResolver) context).invoke(command, webView);

			// Success is reported even when the context is not a GapResolver and no command was
			// invoked.
			callback.onText("");
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onErrorText("error");
		}
	}
}
