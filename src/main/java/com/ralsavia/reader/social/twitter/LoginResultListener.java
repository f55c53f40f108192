/*
 * Bridges a login back to a pending share: once login reports success, it retries shareText with
 * the saved url and text listener and ignores the result JSON.
 */
package com.ralsavia.reader.social.twitter;

import android.content.Context;

import com.ralsavia.reader.share.ShareFailureListener;
import com.ralsavia.reader.share.ShareTextListener;

import org.json.JSONObject;

class LoginResultListener implements ShareFailureListener {

	final TwitterSocialPlatformHelper helper;

	final Context context;

	final String url;

	final ShareTextListener listener;

	LoginResultListener(
	        TwitterSocialPlatformHelper socialHelper,
            Context ctx,
            final String shareUrl,
            final ShareTextListener textListener)
	{
		helper = socialHelper;
		context = ctx;
		url = shareUrl;
		listener = textListener;
	}

	@Override
    public void onSuccess(JSONObject result) {
	    helper.shareText(context, url, listener);
	}

	/**
	 * A failed login drops the pending share without telling the text listener.
	 */
	@Override
	public void onError(JSONObject result) {
	}

}
