/*
 * Decides what a share does after the credential check: valid tokens open the tweet compose
 * dialog, while rejected ones clear the tokens and go through login before sharing.
 */
package com.ralsavia.reader.social.twitter;

import android.app.Activity;
import android.content.Context;

import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.share.NoOpCompleteListener;
import com.ralsavia.reader.share.ShareTextListener;
import com.ralsavia.reader.view.twitter.TwitterShareDialog;

/* package-private */
class ShareComposeCallback implements AuthStateListener {

    final Context context;

    final String url;

    final ShareTextListener listener;

    final TwitterSocialPlatformHelper helper;

    ShareComposeCallback(TwitterSocialPlatformHelper socialHelper, final String shareUrl, Context ctx,
            final ShareTextListener textListener) {
        helper = socialHelper;
        url = shareUrl;
        context = ctx;
        listener = textListener;
    }

    @Override
    public void onLoggedIn() {
        // The configured template may contain {url}, and every occurrence is replaced; with url A
        // the default gives "Good read: A".
        String shareMessage = AppConfiguration.getInstance().getConfigurationWithDefault("social-sharing-twitter-message",
                        "Good read: {url}");
        shareMessage = shareMessage.replace("{url}", url);
        // Requires the context to be an Activity, since it is cast for the dialog.
        TwitterShareDialog dialog = new TwitterShareDialog(
                (Activity) context,
                shareMessage,
                url,
                listener);
        dialog.setTitle("Twitter");
        dialog.show();
    }

    @Override
    public void onNotLoggedIn() {
        helper.logout(context, new NoOpCompleteListener());
        // logout runs first so isLoggedIn is false and login asks for a new request token.
        helper.authenticateThenShare(context, url, listener);
    }

}
