package com.ralsavia.reader.social.facebook;

import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;
import com.ralsavia.reader.PPApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives the login and logout flow of its FacebookSocialPlatform by reading the listeners stored
 * on that owner.
 */
class SessionStatusCallback implements StatusCallback {

	final FacebookSocialPlatform owner;
	
	SessionStatusCallback(FacebookSocialPlatform owner) {
		this.owner = owner;
	}
	
	@Override
	public void call(Session session, SessionState state, Exception exception) {
		switch (state) {
			
			// closeListener stays null until logout has run, hence the check.
			case CLOSED: 
				if (this.owner.closeListener != null) {
					this.owner.closeListener.onComplete();
				}
				break;

			case OPENED:
				// Reset the pending flag and continue
				// with FB login procedure
				PPApplication.getInstance().setPendingOpen(false);
				
				this.owner.fetchUserProfile(session, this.owner.loginListener, true);
				break;

			// Intermediate states are ignored; only final states reach a listener.
			case OPENING:
			case CREATED:
			case CREATED_TOKEN_LOADED:
			case OPENED_TOKEN_UPDATED:
				break;
				
			// Any other final state, such as a failed open, ends the pending login and sends the
			// state name as the error.
			default:
				// Reset the pending flag and report the failure
				PPApplication.getInstance().setPendingOpen(false);

				JSONObject json = new JSONObject();
				try {
					json.put("result", "error");
					json.put("error", state.toString());
					
				} catch (JSONException e) {}
				// loginListener is expected to be set by login before a session
				// reaches this state.
				this.owner.loginListener.onError(json);
				break;
				
		}
	}
}
