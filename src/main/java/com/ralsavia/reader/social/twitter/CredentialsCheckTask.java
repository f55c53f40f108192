/*
 * Checks the stored credentials with a verifyCredentials call off the UI thread, then reports the
 * outcome to an AuthStateListener on the UI thread.
 */
package com.ralsavia.reader.social.twitter;

import android.os.AsyncTask;

import twitter4j.Twitter;
import twitter4j.TwitterException;

/**
 * Stabilisce l'esito del login con Twitter.
 */
class CredentialsCheckTask extends AsyncTask<Void, Void, Boolean> {

    private final Twitter twitter;
    private final AuthStateListener listener;

    public CredentialsCheckTask(Twitter tw, AuthStateListener authListener) {
        this.twitter = tw;
        this.listener = authListener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Starts as true so that either caught exception yields an error; the returned flag is
        // inverted, with true meaning failure.
        boolean error = true;
        try {
            twitter.verifyCredentials();
            error = false;
        } catch (TwitterException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return error;
    }

    @Override
    protected void onPostExecute(Boolean error) {
        if (error)
            listener.onNotLoggedIn();
        else
            listener.onLoggedIn();
    }
}
