/*
 * StringCallback that SubscribeHandler queues on a DownloadListener. It passes the completion
 * message to the bridge callback as text.
 */
package com.ralsavia.reader.jsapi.webview;

import com.ralsavia.reader.util.JsonResultListener;
import com.ralsavia.reader.util.download.StringCallback;

class SubscribeCallback implements StringCallback {

    final SubscribeHandler owner;

    final JsonResultListener callback;

    SubscribeCallback(SubscribeHandler owner, JsonResultListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onComplete(String message) {
        callback.onText(message);
    }
}
