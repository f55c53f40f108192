/*
 * Coordinates Twitter login, login status and sharing, keeping the client, the pending request
 * token and the last login listener as fields shared with the package's tasks and callbacks. Login
 * either starts the browser OAuth flow through RequestTokenTask or, with a stored token, checks it
 * through CredentialsCheckTask. completeLogin resumes the flow with AccessTokenTask, which stores
 * the token and calls loginStatus, whose UserInfoTask reports to the listener saved by login.
 * Sharing checks credentials first; when they are missing or rejected, it logs in and then shares
 * again.
 */
package com.ralsavia.reader.social.twitter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.share.ShareCompleteListener;
import com.ralsavia.reader.share.ShareFailureListener;
import com.ralsavia.reader.share.ShareHandler;
import com.ralsavia.reader.share.ShareResultListener;
import com.ralsavia.reader.share.ShareTextListener;

import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterSocialPlatformHelper implements ShareHandler {

    /**
     * Set lazily by login, logout and shareText; loginStatus, isLoggedIn and createTwitter read it
     * without setting it, so one of those must run first.
     */
    SharedPreferences preferences;

	Twitter twitter;

	/**
	 * Written by RequestTokenTask in the background and read by AccessTokenTask.
	 */
	RequestToken requestToken;

	/**
	 * The listener of the most recent login call; AccessTokenTask hands it to loginStatus.
	 */
	ShareFailureListener listener;

	private Twitter createTwitter(Context context) {
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(context.getResources().getString(R.string.twitter_consumer_key));
        builder.setOAuthConsumerSecret(context.getResources().getString(R.string.twitter_consumer_secret));
        // Uses the stored pair, so the client acts for the logged-in user.
        String access_token = preferences.getString("TWITTER_OAUTH_TOKEN", "");
        String access_token_secret = preferences.getString("TWITTER_OAUTH_SECRET", "");
        builder.setOAuthAccessToken(access_token);
        builder.setOAuthAccessTokenSecret(access_token_secret);

        Configuration configuration = builder.build();
        Twitter twitter = new TwitterFactory(configuration).getInstance();
        return twitter;
	}

	/**
	 * Only checks that a token key is present; logout removes it, and CredentialsCheckTask checks
	 * validity separately.
	 */
	private boolean isLoggedIn() {
		String access_token = preferences.getString("TWITTER_OAUTH_TOKEN", null);
		return access_token != null;
	}

	/* package-private */ 
	void authenticateThenShare(Context context, final String url, final ShareTextListener listener) {
	    login(context, new LoginResultListener(this, context, url, listener));
	}

	@Override
	public void inviteFriends(Context context, ShareResultListener listener) {

	}

	@Override
	public void login(Context context, ShareFailureListener listener) {
	    
		this.listener = listener;
		
		if (preferences == null) {
            preferences = context.getSharedPreferences("PPTwitterPreferences", Context.MODE_PRIVATE); 
		}

        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(context.getResources().getString(R.string.twitter_consumer_key));
        builder.setOAuthConsumerSecret(context.getResources().getString(R.string.twitter_consumer_secret));
        Configuration configuration = builder.build();
        // A consumer-only client is needed first for the request token exchange.
        twitter = new TwitterFactory(configuration).getInstance();

		if (!isLoggedIn()) {
            new RequestTokenTask(this, context).execute();
		} else {
		    // With a stored token, the client is rebuilt with it and verified; LoginShareCallback
		    // restarts login if the token is rejected.
		    twitter = createTwitter(context);
		    AuthStateListener callback = new LoginShareCallback(this, context, listener);
		    new CredentialsCheckTask(twitter, callback).execute();
		}
	}

	@Override
	public void logout(Context context, ShareCompleteListener listener) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("PPTwitterPreferences", Context.MODE_PRIVATE); 
        }
	    SharedPreferences.Editor ed = preferences.edit();
        ed.remove("TWITTER_OAUTH_TOKEN");
        ed.remove("TWITTER_OAUTH_SECRET");
        ed.commit();
        // commit() finishes before the listener runs, so a following isLoggedIn sees no token.
        listener.onComplete();
	}

    /**
     * Completamento del login dopo autenticazione.
     */
    public void completeLogin(Context context, String id) {
        // The id is the OAuth verifier. It depends on requestToken and twitter set by an earlier
        // login on this same instance.
        new AccessTokenTask(this, id, context).execute();
    }

    /**
	 * Invio ritardato del messaggio.
	 */
	@Override
	public void shareText(Context context, String url, ShareTextListener listener) {
	    if (preferences == null) {
	        preferences = context.getSharedPreferences("PPTwitterPreferences", Context.MODE_PRIVATE); 
	    }
	    
		if (isLoggedIn()) {
		    // Permesso l'utente ad inviare un tweet.
		    AuthStateListener callback = new ShareComposeCallback(this, url, context, listener);
		    // An existing client is reused as it is.
		    if (twitter == null)
		        twitter = createTwitter(context);
		    new CredentialsCheckTask(twitter, callback).execute();
		} else {
		    // L'utente deve autenticarsi quindi gli si mostra la maschera di login.
		    // Poi l'utente fa il post.
            authenticateThenShare(context, url, listener);
		}
	}

	/* package-private */
	JSONObject buildUserJson(User user) {
	    JSONObject jsonResult = new JSONObject();
	    try {
            jsonResult.put("result", "success");
            jsonResult.put("platform", "twitter");
            jsonResult.put("name", user.getName());
            jsonResult.put("userId", user.getId());
            jsonResult.put("profileImageUrl", user.getProfileImageURL());
	    } catch (JSONException ex) {
            // On a JSON error, the partly filled object is still returned.
            Log.d("Ralsavia", "PPFacebookSocialPlatformHelper.getJsonInfoForUserAndImageProfile - Exception during user info creation: ", ex);
	    }
        return jsonResult;
	}

	@Override
    public void loginStatus(
	        Context context,
            ShareFailureListener listener)
	{
	    if (isLoggedIn()) {
		    new UserInfoTask(this, listener).execute();
		} else {
	        // Without a stored token, the listener gets {"result":"error"} at once, with no
	        // network call.
	        JSONObject jsonResult = new JSONObject();
	        try {
	            jsonResult.put("result", "error");
	        } catch (JSONException e) {
	        }
	        listener.onError(jsonResult);
	    }
	}
}
