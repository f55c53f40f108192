/*
 * Looks up the profile of the stored Twitter account in the background and reports it to a
 * ShareFailureListener. On success the listener gets a JSON user description from buildUserJson;
 * otherwise it gets {"result":"error"}.
 */
package com.ralsavia.reader.social.twitter;

import android.os.AsyncTask;

import com.ralsavia.reader.share.ShareFailureListener;

import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.auth.AccessToken;

class UserInfoTask extends AsyncTask<Void, Void, Void> {

    final TwitterSocialPlatformHelper helper;

    /**
     * Written on the background thread and read in onPostExecute.
     */
    public User user;

    final ShareFailureListener listener;

    UserInfoTask(
            TwitterSocialPlatformHelper socialHelper,
            ShareFailureListener failureListener) {
        super();
        helper = socialHelper;
        listener = failureListener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The user id is read from the stored token pair through AccessToken;
            // helper.preferences and helper.twitter must already be set by the helper.
            long user_id = new AccessToken(
                    helper.preferences.getString("TWITTER_OAUTH_TOKEN", ""),
                    helper.preferences.getString("TWITTER_OAUTH_SECRET", ""))
                    .getUserId();
            // On failure user stays null, and the listener gets onError.
            user = helper.twitter.showUser(user_id);
        } catch (TwitterException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (user == null) {
            JSONObject jsonResult = new JSONObject();
            try {
                jsonResult.put("result", "error");
            } catch (JSONException e) {
            }
            listener.onError(jsonResult);
            // The return keeps onSuccess from running after onError.
            return;
        }
        JSONObject jsonResult = helper.buildUserJson(user);
        listener.onSuccess(jsonResult);
    }
}
