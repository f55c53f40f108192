/*
 * Lets an invite started without an opened session resume: a successful login and profile fetch
 * call inviteFriends again with the same context and listener.
 */
package com.ralsavia.reader.social.facebook;

import android.content.Context;

import com.ralsavia.reader.share.ShareFailureListener;
import com.ralsavia.reader.share.ShareResultListener;

import org.json.JSONObject;

/**
 * A failure listener that forwards a invite request after the authentication process
 * 
 */
class InviteAfterLoginCallback implements ShareFailureListener {

	final FacebookSocialPlatform owner;
	final Context context;
	final ShareResultListener listener;
	
	InviteAfterLoginCallback(FacebookSocialPlatform owner, Context context, ShareResultListener listener) {
		this.owner = owner;
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	public void onSuccess(JSONObject userDetails) {
		// The session reached OPENED before this runs, so inviteFriends normally shows the dialog
		// instead of logging in again.
		this.owner.inviteFriends(this.context, this.listener);
	}

	@Override
	public void onError(JSONObject error) {
		// auth failed
	}
		
}
