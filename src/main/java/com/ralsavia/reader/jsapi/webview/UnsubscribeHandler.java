/*
 * Bridge command that asks the DownloadManager to delete the remote file named by argument 0, on
 * behalf of the DownloadListener held in the web view's tag. It replies with empty text whether or
 * not the tag or argument was usable.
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
 * Handles javascript call to unsubscribe remote file.
 */
public class UnsubscribeHandler implements GapCommand {
    private final WebView webView;

    public UnsubscribeHandler(final WebView webView) {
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
                // A missing or null URL throws before this call, so nothing is deleted and the
                // exception is only logged.
                dm.deleteFile(url, downloadListener);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        callback.onText("");
    }
}
