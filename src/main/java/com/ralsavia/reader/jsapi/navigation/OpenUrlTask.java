/*
 * Runnable that AbstractUrlHandler posts through PPApplication.post. When run, it opens its stored
 * URL through PPApplication.openUrlWithCallback, using the stored context and callback. All fields
 * are set once at construction, so each task opens one URL.
 */
package com.ralsavia.reader.jsapi.navigation;

import android.content.Context;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.JsonResultListener;

class OpenUrlTask implements Runnable {

    final AbstractUrlHandler owner;
    final Context context;
    final String url;
    final JsonResultListener callback;

    OpenUrlTask(AbstractUrlHandler owner, Context context, String url, JsonResultListener callback) {
        this.owner = owner;
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        PPApplication.openUrlWithCallback(context, url, callback);
    }
}
