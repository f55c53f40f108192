/*
 * Bridge command that takes the DownloadListener stored as the web view's tag and registers it
 * with the application's DownloadManager for the URL in the first argument. It always replies with
 * empty text, whether or not a listener was found or the argument was valid.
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
 * Handles javascript call to add the web view's listener for a remote file.
 */
public class ClearHandler implements GapCommand {
    private final WebView webView;

    public ClearHandler(final WebView webView) {
        this.webView = webView;
    }

    @Override
    public void execute(final Context context, final JSONArray args, final JsonResultListener callback) {
        final Object tag = webView.getTag();
        if (tag != null && tag instanceof DownloadListener) {
            final DownloadListener downloadListener = (DownloadListener)tag;
            // The context must be an Activity whose Application implements ReaderHost; otherwise
            // these casts throw ClassCastException.
            final DownloadManager dm = ((ReaderHost) ((Activity) context).getApplication()).getDownloadManager();
            try {
                // A missing or null argument skips registration; the JSONException is only logged.
                final String url = args.getString(0);
                dm.addListener(url, downloadListener);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This reply runs on every path, including after a JSON error.
        callback.onText("");
    }
}
