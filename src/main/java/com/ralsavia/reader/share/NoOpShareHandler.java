/*
 * Share handler in which every method returns without acting or calling its listener.
 * ShareHandlerFactory returns it for unrecognised channel names, so callers waiting on a listener
 * get no reply.
 */
package com.ralsavia.reader.share;

import android.content.Context;

public class NoOpShareHandler implements ShareHandler {

	@Override
	public void inviteFriends(Context context, ShareResultListener listener) {
	}

	@Override
	public void login(Context context, ShareFailureListener listener) {
	}
	
	@Override
	public void logout(Context context, ShareCompleteListener listener) {
	}

	@Override
	public void shareText(Context context, String text, ShareTextListener listener) {
	}

	@Override
	public void loginStatus(Context context, ShareFailureListener listener) {
	}

}
