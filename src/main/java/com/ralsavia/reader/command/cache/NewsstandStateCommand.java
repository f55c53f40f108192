/*
 * Replies with the application's state object, adding the position of the web panel that hosts
 * this command's webview when there is one.
 */
package com.ralsavia.reader.command.cache;

import android.content.Context;
import android.webkit.WebView;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.fragment.webpanel.WebPanelFragment;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsstandStateCommand implements GapCommand {
	private final WebView webView;

	public NewsstandStateCommand(WebView webView) {
		this.webView = webView;
	}

	private void sendState(JsonResultListener resultListener) {
		JSONObject stateObject = PPApplication.getInstance().getState();

		Object tagObject = webView.getTag();
		// The webview's tag identifies its WebPanelFragment, and any other tag leaves the state
		// without the panel index.
		if (tagObject instanceof WebPanelFragment) {
			WebPanelFragment fragment = (WebPanelFragment) tagObject;
			int newsstandIndex = fragment.getPanelPosition();
			// A position of -1 adds nothing. Otherwise the zero-based position is sent one-based
			// as text, so position 0 becomes "1".
			if (newsstandIndex != -1) {
				newsstandIndex = newsstandIndex + 1;
				try {
					stateObject.put("newsstandPanelIndex", String.valueOf(newsstandIndex));
				} catch (JSONException je) {
					je.printStackTrace();
				}
			}
		}
		resultListener.onObject(stateObject);
	}

	@Override
	public void execute(Context context, JSONArray args, JsonResultListener resultListener) {
		sendState(resultListener);
	}

}
