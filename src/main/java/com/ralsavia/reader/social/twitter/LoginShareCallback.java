package com.ralsavia.reader.social.twitter;

import android.content.Context;

import com.ralsavia.reader.share.NoOpCompleteListener;
import com.ralsavia.reader.share.ShareFailureListener;

/* package-private */
class LoginShareCallback implements AuthStateListener {

    final Context context;

    final ShareFailureListener listener;
    
    final TwitterSocialPlatformHelper helper;

    LoginShareCallback(TwitterSocialPlatformHelper socialHelper, Context ctx, ShareFailureListener failureListener) {
        helper = socialHelper;
        context = ctx;
        listener = failureListener;
    }

    /**
     * Nothing to do: these credentials are already valid.
     */
    @Override
    public void onLoggedIn() {

    }

    /**
     * Clears the rejected tokens first, so the login call that follows sees
     * isLoggedIn false and starts a fresh login.
     */
    @Override
    public void onNotLoggedIn() {
        helper.logout(context, new NoOpCompleteListener());
        helper.login(context, listener);
    }

}
