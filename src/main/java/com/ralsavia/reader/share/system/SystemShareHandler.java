package com.ralsavia.reader.share.system;

import android.content.Context;
import android.content.Intent;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.share.ShareCompleteListener;
import com.ralsavia.reader.share.ShareFailureListener;
import com.ralsavia.reader.share.ShareHandler;
import com.ralsavia.reader.share.ShareResultListener;
import com.ralsavia.reader.share.ShareTextListener;

/**
 * Shares through the system's share intent (a chooser of the installed apps); there is no account,
 * so the login, logout and profile hooks do nothing.
 */
public class SystemShareHandler implements ShareHandler {

	@Override
	public void inviteFriends(Context context, ShareResultListener listener) {
		// nothing to do here
	}

	@Override
	public void login(Context context, ShareFailureListener listener) {
		// nothing to do here
	}

	/**
	 * Does nothing and never calls the listener, so callers must not wait for completion.
	 */
	@Override
	public void logout(Context context, ShareCompleteListener listener) {
	}

	@Override
	public void shareText(Context context, String text, ShareTextListener listener) {
		// tracking the request
		AnalyticsManager.getInstance().trackCategoryEvent(PPApplication.getInstance().getAppPackageName(),
				text, "system");

		// The event is tracked before the chooser opens, so shares the user cancels are counted
		// too.
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(send, null);
		// A context that is not an activity has no task, so the chooser needs NEW_TASK to start.
		if (!(context instanceof android.app.Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
		// Success is reported as soon as the chooser opens. Whether anything was actually sent is
		// not known here.
		listener.onSuccess("system");
	}

	@Override
	public void loginStatus(Context context, ShareFailureListener listener) {
	}
}
