/*
 * Turns the feed dialog's outcome into exactly one call on the share listener, recording an
 * analytics event only when a post was actually published.
 */
package com.ralsavia.reader.social.facebook;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog.OnCompleteListener;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.share.ShareTextListener;

class FeedCompleteListener implements OnCompleteListener {

	private final ShareTextListener listener;
	private final String link;
	
	FeedCompleteListener(ShareTextListener listener, String link) {
		this.listener = listener;
		this.link = link;
	}

	@Override
	public void onComplete(Bundle values, FacebookException error) {
        if (error == null) {
            // No error but no post_id means the dialog closed without publishing, so it is
            // reported as a user cancel like an explicit cancellation.
            final String postId = values.getString("post_id");
            if (postId != null) {
            	// Tracking uses the app package name, the link and the facebook label, and runs
            	// before onSuccess.
            	AnalyticsManager.getInstance().trackCategoryEvent(PPApplication.getInstance().getAppPackageName(),
            			this.link, "facebook");
            	this.listener.onSuccess(this.link);
            } else {
                // no post was published
            	this.listener.onError("User canceled");
            }
        } else if (error instanceof FacebookOperationCanceledException) {
            // the dialog was canceled
        	this.listener.onError("User canceled");
        } else {
            // any other failure
        	this.listener.onError("Generic error");
        }
    }

}
