/*
 * Background task that fetches the given URL and reads a "sharingShortUrl" field from the JSON
 * response. It then shares that short URL as text through the application's service handle for the
 * channel. The fetch runs off the main thread, while parsing and sharing run in onPostExecute on
 * the main thread.
 */
package com.ralsavia.reader.share;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.PPUtilities;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortenUrlShareTask extends AsyncTask<Void, Void, Void> {

    private final String url;
    private final String channel;
    private final Context context;
    private final ShareTextListener listener;

    /**
     * Set only by the background fetch. It stays null when the fetch throws IOException.
     */
    private String response;
    private String shortUrl;

    public ShortenUrlShareTask(String url, String channel, Context context, ShareTextListener listener) {
        this.url = url;
        this.channel = channel;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            response = PPUtilities.fetchUrlContent(url);
        } catch (IOException e) {
            Log.d("ReaderApp",
                    String.format("ShortenUrlAndShareContentAsyncTask.doInBackground - error during url shortening: %s", url),
                    e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void voidParam) {
        // A failed or empty fetch is the only case that reports "error" to the listener.
        if(!TextUtils.isEmpty(response)) {
            try {
                JSONObject responseJson = new JSONObject(response);
                shortUrl = responseJson.getString("sharingShortUrl");

            } catch (JSONException e) {
                Log.d("ReaderApp",
                        String.format("ShortenUrlAndShareContentAsyncTask.onPostExecute - error during url shortening: %s", url), e);
            }

            // When the JSON is malformed or lacks the field, shortUrl stays null. Nothing is
            // shared and the listener is not called.
            if (!TextUtils.isEmpty(shortUrl)) {
                PPApplication.getInstance().getServiceHandle(channel).shareText(context, shortUrl, listener);
            }
        } else {
            listener.onError("error");
        }

    }

}
