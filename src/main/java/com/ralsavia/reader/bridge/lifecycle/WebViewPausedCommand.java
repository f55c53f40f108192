/*
 * Bridge command that sends a "paused" event and the WebView it holds to the context when that
 * context implements GapResolver. It then answers the listener with empty text.
 */
package com.ralsavia.reader.bridge.lifecycle;

import android.content.Context;
import android.webkit.WebView;

import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.bridge.GapResolver;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;

public class WebViewPausedCommand implements GapCommand{

    private final WebView sourceWebView;

    public WebViewPausedCommand(WebView sourceWebView) {
        this.sourceWebView = sourceWebView;
    }

    @Override
    public void execute(Context context, JSONArray arguments, JsonResultListener listener) {
        if(context != null) {
            // A null context, or one that is not a GapResolver, gets no event, and the listener is
            // left without a reply.
            if (context instanceof GapResolver) {
                ((GapResolver) context).invoke("paused", sourceWebView);
                listener.onText("");
            }
        }
    }
}
