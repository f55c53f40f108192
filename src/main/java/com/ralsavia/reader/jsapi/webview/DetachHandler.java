/*
 * Bridge command that cancels all DownloadManager work for the DownloadListener held in the web
 * view's tag; its arguments are not read. If the tag is absent or of another type, nothing is
 * cancelled. The reply is always empty text.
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

/**
 * Handles javascript call to detach remote file.
 */
public class DetachHandler implements GapCommand {
    private final WebView webView;

    public DetachHandler(final WebView webView) {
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
            dm.cancelAll(downloadListener);
        }
        callback.onText("");
    }
}
