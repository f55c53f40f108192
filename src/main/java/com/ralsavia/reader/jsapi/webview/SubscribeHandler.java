/*
 * Bridge command that subscribes the web view's DownloadListener to a remote file. It queues a
 * SubscribeCallback for the URL and then asks the DownloadManager for the file. Unlike the sibling
 * handlers, it sends no immediate reply; text arrives only when the queued callback's onComplete
 * runs.
 */
package com.ralsavia.reader.jsapi.webview;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.util.JsonResultListener;
import com.ralsavia.reader.util.download.DownloadListener;
import com.ralsavia.reader.util.download.DownloadManager;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Handles javascript call to subscribe remote file.
 */
public class SubscribeHandler implements GapCommand {
    private final WebView webView;

    public SubscribeHandler(final WebView webView) {
        this.webView = webView;
    }

    @Override
    public void execute(final Context context, final JSONArray args, final JsonResultListener callback) {
        final Object tag = webView.getTag();
        if (tag != null && tag instanceof DownloadListener) {
            final DownloadListener downloadListener = (DownloadListener)tag;
            // Requires an Activity context whose Application implements ReaderHost, or the casts
            // throw.
            final DownloadManager dm = ((ReaderHost) ((Activity) context).getApplication()).getDownloadManager();
            try {
                final String url = args.getString(0);
                // The pending callback is queued before requestFile, so it is already in place if
                // the listener is notified during that call.
                downloadListener.addPendingCallback(new SubscribeCallback(this, callback), url);
                dm.requestFile(url, downloadListener);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
