// Stand-in for the Facebook Android SDK 3.x (com.facebook), whose 3.x line with these calls is not served.
// No login screen and no network: openForRead leaves the session OPENING, and the login's activity
// result decides it, as the caller (the activity that forwards onActivityResult) asks: RESULT_OK
// opens the session, anything else cancels it (CLOSED_LOGIN_FAILED). An opened session is kept as
// the token cache for openActiveSessionFromCache until closeAndClearTokenInformation.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class Builder {
		public Builder(Context context) {}

		public Session build() {
			return new Session();
		}
	}

	public static class OpenRequest {
		StatusCallback callback;
		List<String> permissions = new ArrayList<String>();

		public OpenRequest(Activity activity) {}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}
	}

	private static Session active;
	private static Session cached;

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;

	public static Session getActiveSession() {
		return active;
	}

	public static void setActiveSession(Session session) {
		active = session;
	}

	public static Session openActiveSessionFromCache(Context context) {
		if (cached != null) {
			active = cached;
		}
		return cached;
	}

	public SessionState getState() {
		return state;
	}

	public void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void openForRead(OpenRequest request) {
		if (request.callback != null) {
			addCallback(request.callback);
		}
		change(SessionState.OPENING, null);
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// The requestCode and data are ignored here, unlike Facebook's session, which answers
		// false to a request code other than its login's.
		if (state != SessionState.OPENING) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK) {
			cached = this;
			change(SessionState.OPENED, null);
		} else {
			change(SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException("User canceled log in."));
		}
		return true;
	}

	public void closeAndClearTokenInformation() {
		if (cached == this) {
			cached = null;
		}
		change(SessionState.CLOSED, null);
	}

	private void change(SessionState newState, Exception exception) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, exception);
		}
	}
}
