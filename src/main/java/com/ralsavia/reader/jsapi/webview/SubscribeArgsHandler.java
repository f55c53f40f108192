/*
 * Bridge command that registers a remote file's dependencies with the DownloadManager, using the
 * web view's DownloadListener. Argument 0 is the file URL and argument 1 is an array of dependency
 * strings. It replies with empty text in every case.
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
 * Handles javascript call to add the dependencies of a remote file.
 */
public class SubscribeArgsHandler implements GapCommand {

    private final WebView webView;

    public SubscribeArgsHandler(final WebView webView) {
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
                // For example, ["u", ["a","b"]] gives bbs = {"a","b"}. If argument 1 is missing or
                // not an array, a JSONException skips registration.
                final JSONArray bb = args.getJSONArray(1);
                final int num = bb.length();
                final String[] bbs = new String[num];
                for (int i = 0; i < num; i++) {
                    bbs[i] = bb.getString(i);
                }
                // Argument 0 is read only after the copy, so a missing or null URL also aborts
                // without registering anything.
                dm.addDependencies(args.getString(0), bbs, downloadListener);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        callback.onText("");
    }
}
