/*
 * Callback with success and error paths, each receiving a JSON object. The login and loginStatus
 * methods take it.
 */
package com.ralsavia.reader.share;

import org.json.JSONObject;

public interface ShareFailureListener {

	public void onSuccess(JSONObject result);
	public void onError(JSONObject result);	
}
