/*
 * Answers the Graph me request: a found user becomes the success JSON from buildUserJson, a
 * missing user becomes an error JSON, and either goes to the stored listener.
 */
package com.ralsavia.reader.social.facebook;

import com.facebook.Request.GraphUserCallback;
import com.facebook.Response;
import com.facebook.model.GraphUser;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.share.ShareFailureListener;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoCallback implements GraphUserCallback {
	
	final FacebookSocialPlatform owner;
	final boolean trackResult;
	final ShareFailureListener listener;
	
	UserInfoCallback(FacebookSocialPlatform owner, boolean trackResult, ShareFailureListener listener) {
		this.owner = owner;
		this.trackResult = trackResult;
		this.listener = listener;
	}
		
	@Override
	public void onCompleted(GraphUser user, Response response) {
		if (user != null) {
			final String userId = user.getId();
			// The user id fills the %s slot, so id 42 gives the path 42/picture?type=large.
			final String userPictureUrl = String.format("http://graph.facebook.com/%s/picture?type=large", userId);
			JSONObject json = this.owner.buildUserJson(user, userPictureUrl);
			// True only on the login path from SessionStatusCallback; loginStatus passes false.
			if (this.trackResult) {
				AnalyticsManager.getInstance().trackStateTriple("facebook", 
						userId, json.toString());
			}
			this.listener.onSuccess(json);
		} else {
			JSONObject json = new JSONObject();
			try {
				json.put("result", "error");
				json.put("error", "user not found");
			} catch (JSONException e) {}
			this.listener.onError(json);
		}
	}
}
