/*
 * Posts a status update with the stored access token while a non-cancelable progress dialog is
 * shown, then reports the outcome to a ShareTextListener. The dialog is created in onPreExecute
 * and dismissed in onPostExecute, both on the UI thread, while the network call runs in
 * doInBackground. A success also records an analytics event keyed by the item id.
 */
package com.ralsavia.reader.social.twitter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.share.ShareTextListener;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

public class TweetTask extends AsyncTask<Void, Void, Boolean> {

    private final Context context;
    private final String message;
    private final ShareTextListener listener;
    private final String itemId;
    /**
     * Created in onPreExecute, so onPostExecute relies on the task having been started through
     * execute.
     */
    private ProgressDialog progressDialog;

    public TweetTask(Context ctx, String text, String id, ShareTextListener textListener) {
        context = ctx;
        message = text;
        listener = textListener;
        itemId = id;
    }

    @Override
    protected Boolean doInBackground(Void... na) {
        boolean result = false;
        try {
            ConfigurationBuilder builder = new ConfigurationBuilder();
            // The consumer key pair comes from string resources, and the access token pair from
            // the same preferences file that AccessTokenTask writes.
            builder.setOAuthConsumerKey(context.getResources()
                    .getString(R.string.twitter_consumer_key));
            builder.setOAuthConsumerSecret(context.getResources()
                    .getString(R.string.twitter_consumer_secret));

            // Access Token
            SharedPreferences prefs = context.getSharedPreferences("PPTwitterPreferences",
                    Context.MODE_PRIVATE);
            // A missing key yields an empty string rather than null.
            String access_token = prefs.getString("TWITTER_OAUTH_TOKEN", "");
            // Access Token Secret
            String access_token_secret = prefs.getString("TWITTER_OAUTH_SECRET", "");

            AccessToken accessToken = new AccessToken(access_token, access_token_secret);
            TwitterFactory factory = new TwitterFactory(builder.build());
            // A fresh client is built for each tweet, so it does not depend on the helper's shared
            // Twitter instance.
            Twitter twitter = factory.getInstance(accessToken);
            twitter.updateStatus(message);
            result = true;
        } catch (TwitterException e) {
            // Only TwitterException is turned into a false result.
            result = false;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        /* Spegnimento della progress dialog. */
        progressDialog.dismiss();

        if (result) {
            listener.onSuccess(itemId);
            AnalyticsManager.getInstance()
                    .trackCategoryEvent(PPApplication.getInstance().getAnalyticsCategory(), itemId, "twitter");
        } else {
            listener.onError("error");
        }
    }

    /**
     * Attivazione della progress dialog.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Tweet");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
