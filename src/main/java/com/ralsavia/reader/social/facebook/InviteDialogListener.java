/*
 * Converts the invite dialog's outcome into result or error JSON for the invite listener, then
 * drops the owner's dialog reference.
 */
package com.ralsavia.reader.social.facebook;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog.OnCompleteListener;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.share.ShareResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for receiving the results of a invite request
 * 
 */
class InviteDialogListener implements OnCompleteListener {
	
	final FacebookSocialPlatform owner;
	final ShareResultListener listener;
	
	InviteDialogListener(FacebookSocialPlatform owner, ShareResultListener listener) {
		this.owner = owner;
		this.listener = listener;
	}
	
	
	@Override
	public void onComplete(Bundle values, FacebookException error) {
		
		try {
			
			// A cancel keeps the SDK error text in the error field; any other SDK error is
			// reported as Network error.
			if (error != null) {
				if (error instanceof FacebookOperationCanceledException) {
					JSONObject canceled = new JSONObject();
					canceled.put("error", error.toString());
					canceled.put("result", "error");
					this.listener.onError(canceled);
				} else {
					this.listener.onError(new JSONObject("{\"error\":\"Network error\",\"result\":\"error\"}"));
				}
			} else {
				// No error but no request id means the dialog closed without sending.
				final String request = values.getString("request");
				if (request != null) {
					JSONObject result = new JSONObject();
					result.put("result", "success");
					result.put("requestId", request);
					JSONArray tos = new JSONArray();
					int i = 0;
					// Recipients arrive as indexed keys to[0], to[1] and so on; the loop stops at
					// the first missing index, so ids a and b at indices 0 and 1 give [a, b].
					String to = values.getString("to["+i+"]");
					while (to != null) {
						tos.put(to);
						i++;
						to = values.getString("to["+i+"]");
					}
					result.put("to", tos);
					this.listener.onSuccess(result);
					// tracking the result of the request
					AnalyticsManager.getInstance().trackExtendedEvent("facebook", 
							request, tos.toString());
				} else {
					this.listener.onError(new JSONObject("{\"error\":\"Request canceled\",\"result\":\"error\"}"));
				}
			}
			
			// Runs after the listener call; a JSONException thrown earlier skips it.
			this.owner.dialog = null;
			
		} catch (JSONException e) {}	
	}
}
