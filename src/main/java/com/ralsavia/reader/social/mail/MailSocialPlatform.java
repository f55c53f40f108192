/*
 * Implements the share handler for mail, where only sharing does anything: it records an analytics
 * event and hands the link to PPApplication.openUrl.
 */
package com.ralsavia.reader.social.mail;

import android.content.Context;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.share.ShareCompleteListener;
import com.ralsavia.reader.share.ShareFailureListener;
import com.ralsavia.reader.share.ShareHandler;
import com.ralsavia.reader.share.ShareResultListener;
import com.ralsavia.reader.share.ShareTextListener;

public class MailSocialPlatform implements ShareHandler {


	/**
	 * Invite, login, logout and status do nothing, so their listeners are never called.
	 */
	@Override
	public void inviteFriends(Context context,
			ShareResultListener listener) {
		// nothing to do here
	}

	@Override
	public void login(Context context,
			ShareFailureListener listener) {
		// nothing to do here
	}

	@Override
	public void logout(Context context,
			ShareCompleteListener listener) {
	}

	@Override
	public void shareText(Context context, String link, ShareTextListener listener) {
		// tracking the request
		AnalyticsManager.getInstance().trackCategoryEvent(PPApplication.getInstance().getAppPackageName(), 
				link, "mail");
		// The share listener is not called; tracking runs before the link is opened, so the event
		// is recorded even if opening throws.
		PPApplication.openUrl(context, link);
	}

	@Override
	public void loginStatus(Context context, ShareFailureListener listener) {
	}
}
