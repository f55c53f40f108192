/*
 * Finishes the OAuth login in the background by trading the helper's request token and the
 * verifier for an access token, then fetching the matching user. Back on the UI thread it stores
 * the token pair in the preferences file and asks the helper for the login status, so the listener
 * saved by login hears the outcome. It also logs an analytics state and closes the hosting screen.
 */
package com.ralsavia.reader.social.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.activity.PPBrowserWebViewActivity;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.activity.PPHeaderWebViewActivity;
import com.ralsavia.reader.analytics.AnalyticsManager;

import org.json.JSONObject;

import twitter4j.User;
import twitter4j.auth.AccessToken;

class AccessTokenTask extends AsyncTask<Void, Void, Void> {

    final TwitterSocialPlatformHelper helper;

    /**
     * Set in doInBackground and read in onPostExecute; stays null if the exchange fails.
     */
    public AccessToken accessToken;

    public User user;

    /**
     * Taken from the access token and used both for the user lookup and as the analytics key.
     */
    public long userId;

    final String verifier;

    final Context context;

    AccessTokenTask(
            TwitterSocialPlatformHelper socialHelper,
            String verifierCode,
            Context ctx) {
        super();
        helper = socialHelper;
        verifier = verifierCode;
        context = ctx;
    }

    @Override
    protected Void doInBackground(Void... args) {
        try {
            // Needs helper.requestToken from an earlier RequestTokenTask and helper.twitter built
            // with the consumer key. Any exception leaves accessToken or user null, so
            // onPostExecute skips saving.
            accessToken = helper.twitter.getOAuthAccessToken(helper.requestToken, verifier);
            userId = accessToken.getUserId();
            user = helper.twitter.showUser(userId);
        } catch (Exception ex) {
            Log.e ("Ralsavia", ex.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void args) {
        // Tokens are saved only when both the token and the user were fetched. commit() finishes
        // before loginStatus, whose UserInfoTask reads them back.
        if (accessToken != null && user != null) {
            SharedPreferences.Editor e = context.getSharedPreferences("PPTwitterPreferences", Context.MODE_PRIVATE).edit();
            e.putString("TWITTER_OAUTH_TOKEN", accessToken.getToken());
            e.putString("TWITTER_OAUTH_SECRET", accessToken.getTokenSecret());
            e.commit();

            JSONObject jsonResult = helper.buildUserJson(user);
            helper.loginStatus(context, helper.listener);
            AnalyticsManager.getInstance().trackStateTriple(
                    "twitter",
                    String.valueOf(userId),
                    jsonResult.toString());
        }
        // The screen is finished whether or not login worked; a context of any other type is left
        // open.
        if (context instanceof PPHeaderActivity) {
            ((Activity)context).finish();
        } else if (context instanceof PPBrowserActivity) {
            ((Activity)context).finish();
        } else if (context instanceof PPBrowserWebViewActivity) {
            ((Activity)context).finish();
        } else if (context instanceof PPHeaderWebViewActivity) {
            ((Activity)context).finish();
        }
    }
}
