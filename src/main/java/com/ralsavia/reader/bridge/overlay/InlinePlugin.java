/*
 * Takes the web view out of fullscreen and answers the caller with empty text 500 ms later through
 * a posted InlineCallback. It works only when the web view is a FullscreenWebView; otherwise it
 * logs and replies with an empty error.
 */
package com.ralsavia.reader.bridge.overlay;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.util.JsonResultListener;
import com.ralsavia.reader.view.FullscreenWebView;

import org.json.JSONArray;

/**
 * @class InlinePlugin
 * 
 */
public class InlinePlugin implements GapCommand {

	/**
	 * WebView
	 */
	private final WebView webView;
	
	/**
	 * Constructs a new InlinePlugin 
	 * @param webView
	 */
	public InlinePlugin(WebView webView) {

		// initialize collaborators
		this.webView = webView;
	}

	/* (non-Javadoc)
	 * @see com.ralsavia.reader.bridge.GapCommand#execute(android.content.Context, org.json.JSONArray, com.ralsavia.reader.util.JsonResultListener)
	 */
	@Override
	public void execute(Context context, JSONArray data, JsonResultListener callback) {

		// The cast throws ClassCastException for any other WebView type, so no delayed callback is
		// posted.
		try {
			
			// exit fullscreen mode
			((FullscreenWebView) webView).exitFullscreen();

			// create a callback
			webView.postDelayed(new InlineCallback(this, callback), 500);
		} catch (ClassCastException e) {
			Log.d("ReaderApp", "WebViewOverlayViewPlugin.goInline - "
					+ "Only Folio webviews can use this call", e);
			// The error reply carries no text, so only the error channel signals the failure.
			callback.onErrorText("");
		}		
	}
}
