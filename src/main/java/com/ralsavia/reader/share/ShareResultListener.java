/*
 * Callback with success and error paths carrying a JSON result. inviteFriends reports through it.
 */
package com.ralsavia.reader.share;

import org.json.JSONObject;

public interface ShareResultListener {

	public void onSuccess(JSONObject result);
	public void onError(JSONObject result);
}
