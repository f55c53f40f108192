/*
 * Bridge command that forwards a "created" event, together with the WebView it was built for, to
 * the context when that context implements GapResolver. It then replies with empty text.
 */
package com.ralsavia.reader.bridge.lifecycle;

import android.content.Context;
import android.webkit.WebView;

import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.bridge.GapResolver;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;

public class WebViewCreatedCommand implements GapCommand {

    private final WebView sourceWebView;

    public WebViewCreatedCommand(WebView sourceWebView) {
        this.sourceWebView = sourceWebView;
    }

    @Override
    public void execute(Context context, JSONArray arguments, JsonResultListener listener) {
        if(context != null) {
            // For a null context, or one that is not a GapResolver, nothing is invoked and the
            // listener is never called.
            if (context instanceof GapResolver) {
                ((GapResolver) context).invoke("created", sourceWebView);
                listener.onText("");
            }
        }
    }
}
