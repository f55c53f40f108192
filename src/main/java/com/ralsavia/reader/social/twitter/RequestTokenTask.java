/*
 * Starts the OAuth login by fetching a request token in the background and keeping it on the
 * helper for AccessTokenTask. It then opens the authentication page through the app's own URL
 * scheme.
 */
package com.ralsavia.reader.social.twitter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralsavia.reader.PPApplication;

import java.net.URLEncoder;

import twitter4j.TwitterException;

/* package-private */ class RequestTokenTask extends AsyncTask<Void, Void, Void> {

    final TwitterSocialPlatformHelper helper;

    final Context context;

    RequestTokenTask(
            TwitterSocialPlatformHelper socialHelper,
            Context ctx) {
        super();
        helper = socialHelper;
        context = ctx;
    }

    @Override
    protected Void doInBackground(Void... args) {
        try {
            // The callback URL is where the user is sent back after login; on failure the field is
            // not assigned.
            helper.requestToken = helper.twitter.getOAuthRequestToken("ralsavia://androidOAuth");
        } catch (TwitterException e) {
            Log.e("Ralsavia", "PPTwitterSocialPlatformHelper.login - Exception during authentication:", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void arg) {
        if (helper.requestToken != null) {
            // The authentication URL is URL-encoded so it stays a single path segment after the
            // login prefix.
            String authUrl = "ralsavia://androidOAuthLogin/"+URLEncoder.encode(helper.requestToken.getAuthenticationURL());
            PPApplication.openUrl(context, authUrl);
        }
        super.onPostExecute(arg);
    }
}
