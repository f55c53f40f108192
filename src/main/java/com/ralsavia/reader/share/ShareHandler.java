package com.ralsavia.reader.share;

import android.content.Context;

/**
 * Per-channel share contract: logs in and out, reports the logged-in user, invites friends and shares text.
 */
public interface ShareHandler {

	public void inviteFriends(Context context, ShareResultListener listener); 
	public void login(Context context, ShareFailureListener listener);
	public void logout(Context context, ShareCompleteListener listener);

	public void shareText(Context context, String text, ShareTextListener listener);
	public void loginStatus(Context context, ShareFailureListener failureListener);    

}
