/*
 * Implements the app's share handler on top of the Facebook SDK session. Invite and feed-share
 * requests open a web dialog when the session is OPENED. Otherwise they start a login whose
 * success callback replays the original request. login and logout store their listeners in fields
 * that the single SessionStatusCallback reads on state changes. An opened session then triggers a
 * Graph me request, and UserInfoCallback builds the user JSON here.
 */
package com.ralsavia.reader.social.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.share.ShareCompleteListener;
import com.ralsavia.reader.share.ShareFailureListener;
import com.ralsavia.reader.share.ShareHandler;
import com.ralsavia.reader.share.ShareResultListener;
import com.ralsavia.reader.share.ShareTextListener;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple class for handling Facebook interactions
 * 
 */
public class FacebookSocialPlatform implements ShareHandler {
		
	// FB format for obtaining an user profile image: http://graph.facebook.com/<USER_ID>/picture?type=large
	private final String pictureUrlFormat = "http://graph.facebook.com/%s/picture?type=large";
	/**
	 * One instance serves both opening and closing, so every state change is routed back to this
	 * object's listeners.
	 */
	private final StatusCallback statusCallback;
	/**
	 * Set by login and read by SessionStatusCallback on OPENED and failure states; each new login
	 * replaces it.
	 */
	ShareFailureListener loginListener;
	ShareCompleteListener closeListener;
	/**
	 * Holds the open invite dialog; InviteDialogListener sets it back to null after reporting.
	 */
	WebDialog dialog;
	
	public FacebookSocialPlatform() {
		this.statusCallback = new SessionStatusCallback(this);
	}


	/**
	 * Prefers the active session, then tries the token cache; the result may still be null, which
	 * every caller checks.
	 */
	private Session obtainSession(Context context) {
		Session session = Session.getActiveSession();
		if (session == null) {
			session = Session.openActiveSessionFromCache(context);
		}
		return session;
	}

	/**
	 * If a put fails, the error is only logged and the object is returned with the keys already
	 * added.
	 */
	JSONObject buildUserJson(GraphUser user, String userPictureUrl) {
		JSONObject jsonUser = new JSONObject();
		try {
			jsonUser.put("result", "success");
			jsonUser.put("platform", "facebook");
			jsonUser.put("name", user.getName());
			jsonUser.put("userId", user.getId());
			jsonUser.put("profileImageUrl", userPictureUrl);
		} catch (JSONException e) {
			Log.d("Ralsavia",
					"PPFacebookSocialPlatformHelper.getJsonInfoForUserAndImageProfile - Exception during user info creation: ",
					e);
		}
		return jsonUser;
	}
	
	/**
	 * Retrieves the current user profile/picture from Facebook via the Graph API
	 */
	void fetchUserProfile(Session session, ShareFailureListener listener, boolean trackResult) {
		// Asynchronous; UserInfoCallback reports the user JSON or an error, and records analytics
		// only when trackResult is true.
		Request.executeMeRequestAsync(session, new UserInfoCallback(this, trackResult, listener));
	}
	
	
	@Override
	public void inviteFriends(Context context, ShareResultListener listener) {
		
		Session session = this.obtainSession(context);
		
		// Any state but OPENED, or no session, goes through login, and InviteAfterLoginCallback
		// calls this method again after a successful profile fetch.
		if (session != null && session.getState() == SessionState.OPENED) {
			
			 final Bundle params = new Bundle();
	         params.putString("message", AppConfiguration.getInstance().getConfigurationWithDefault("social-invitefriends-message", "Good read"));
	 
            // Invoke the dialog
            this.dialog = (new WebDialog.RequestsDialogBuilder(context, session, params))
            .setOnCompleteListener(new InviteDialogListener(this, listener))
            .build();
    		// Flags are set before show so the dialog opens fullscreen.
    		this.dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    				WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.dialog.show();
		} else {
			// force login logic
			this.login(context, 
					new InviteAfterLoginCallback(this, context, listener));
		}
	}
	

	@Override
	public void login(Context context, ShareFailureListener listener) {
		// flag that a session opening is pending
		PPApplication.getInstance().setPendingOpen(true);
		
		this.loginListener = listener;
		
		// The new session is made active before opening so later obtainSession calls find it.
		Session session = new Session.Builder(context).build();
		Session.setActiveSession(session);
		
		// The context must be an Activity here, or the cast throws ClassCastException.
		Session.OpenRequest openRequest = new Session.OpenRequest((Activity) context).setCallback(this.statusCallback);
		
		// A comma-separated value such as email,user_likes becomes two permissions, untrimmed; an
		// empty or missing value leaves permissions unset.
		String permissions = AppConfiguration.getInstance().getConfiguration("social-facebook-permissions-list");
		if (!TextUtils.isEmpty(permissions)) {
			openRequest.setPermissions(Arrays.asList(permissions.split(",")));
		}
		// opening a session (may trigger an authorization popup)
		session.openForRead(openRequest);
	}


	@Override
	public void logout(Context context, ShareCompleteListener listener) {
		// Stored first because the CLOSED state arrives through statusCallback, which reads
		// closeListener.
		this.closeListener = listener;
		Session session = this.obtainSession(context);
		// Without a session nothing closes and the listener is not called.
		if (session != null) {
			session.addCallback(this.statusCallback);
			session.closeAndClearTokenInformation();
		}
	}


	@Override
	public void shareText(Context context, String link, ShareTextListener listener) {
		if (TextUtils.isEmpty(context.getString(R.string.facebook_app_id))) {
			listener.onError("Facebook not configured");
		} else {
			Session session = this.obtainSession(context);
			// Same rule as inviteFriends: ShareAfterLoginCallback repeats this call with the same
			// link after login.
			if (session != null && session.getState() == SessionState.OPENED) {
				Bundle params = new Bundle();
				params.putString("link", link);

				// Invoke the dialog
				WebDialog.OnCompleteListener listenr = new FeedCompleteListener(listener, link);
				WebDialog feedDialog = new WebDialog.FeedDialogBuilder(context,session, params).setOnCompleteListener(listenr).build();
				feedDialog.show();
			} else {
				// force login logic
				this.login(context, new ShareAfterLoginCallback(this, context, link, listener));
			}
		}
	}


	@Override
	public void loginStatus(Context context, ShareFailureListener listener) {
		Session session = this.obtainSession(context);
		// Any non-null session, opened or not, leads to a profile fetch, with analytics tracking
		// off.
		if (session != null) {
			// we have to fetch the user profile
			this.fetchUserProfile(session, listener, false);
		} else {
			JSONObject json = new JSONObject();
			try {
				json.put("result", "error");
			} catch (JSONException e) {}
			listener.onError(json);
		}
	}

}
