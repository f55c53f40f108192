/*
 * Lets a feed share started without an opened session resume: a successful login and profile fetch
 * call shareText again with the stored context, link and listener.
 */
package com.ralsavia.reader.social.facebook;

import android.content.Context;

import com.ralsavia.reader.share.ShareFailureListener;
import com.ralsavia.reader.share.ShareTextListener;

import org.json.JSONObject;

/**
 * A failure listener that forwards a share request after the authentication process
 * 
 */
class ShareAfterLoginCallback implements ShareFailureListener {

	final FacebookSocialPlatform owner;
	final Context context;
	final String link;
	final ShareTextListener listener;
			
	ShareAfterLoginCallback(FacebookSocialPlatform owner, Context context, String link, ShareTextListener listener) {
		this.owner = owner;
		this.context = context;
		this.link = link;
		this.listener = listener;
	}
	
	@Override
	public void onSuccess(JSONObject userDetails) {
		this.owner.shareText(this.context, this.link, this.listener);
	}

	/**
	 * A failed login ends here, so the share listener receives no result.
	 */
	@Override
	public void onError(JSONObject error) {
		// auth failed
	}

}
