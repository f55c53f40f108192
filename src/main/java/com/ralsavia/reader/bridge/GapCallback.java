package com.ralsavia.reader.bridge;

import android.text.TextUtils;
import android.webkit.WebView;

import com.ralsavia.reader.util.DebugUtils;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Enabling direct script execution without activity reference.
 */
class GapCallback implements JsonResultListener {

    final WebView webView;
    private final String successCallback;
    private final String errorCallback;
    final String commandName;

    public GapCallback(final WebView webView, final String commandName, final String successCallback,
            final String errorCallback) {

        DebugUtils.debugLog("Ralsavia", "PPGapPluginCallback.<init> - creating callback for command [ "
                + commandName + " ]");

        this.webView = webView;
        this.commandName = commandName;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    /**
     * Builds javascript:<callbackId>(<data>); so data must already be a JavaScript expression.
     * Callback cb1 with data [1,2] gives javascript:cb1([1,2]);
     */
    private void sendCallback(final String callbackId, final String data){
        
        final String method = "javascript:" + callbackId + "(" + data + ");";

        try{
            if (webView != null) {
                /*
                 * executing js code directly.
                 */
                DebugUtils.debugLog("Ralsavia", "PPGapPluginCallback.sendCallback - executing js [ "
                                + method + " ] in callback for command [ " + commandName + " ]");

                try{

                    // Any RuntimeException here, not only a wrong-thread error, leads to one retry
                    // posted to the WebView's thread.
                    webView.loadUrl( method );

                } catch (RuntimeException e) {
                    /*
                     * If the webView method is not invoked on UI thread we get the exception
                     */
                    webView.post(new PostScriptRunnable(this, method));

                }
            }
            
        } catch (NullPointerException ex){
            /*
             * There is no WebView from which this GapCallback must execute the js code.
             * Log the error and do nothing. 
             */
            DebugUtils.debugLog("Ralsavia", "PPGapPluginCallback.sendCallback - webView is null");
        }
        
    }
    
    @Override
    public void onText(final String data) {
        /*Fix data string with quotes*/
        String $data = data;

        // Only non-empty text is quoted. "ok" gives cb("ok"), null gives cb(null), and "" gives
        // cb() with no argument.
        if (!TextUtils.isEmpty(data)) {
            $data = JSONObject.quote(data);
        }

        /*
         * Sends data through callback.
         */
        sendCallback(this.successCallback, $data);

    }

    @Override
    public void onArray(final JSONArray data) {
        // JSON text is already a valid JavaScript literal, so it is passed without quoting.
        sendCallback(this.successCallback, data.toString());
    }

    @Override
    public void onObject(final JSONObject data) {
        sendCallback(this.successCallback, data.toString());
    }

    @Override
    public void onErrorText(final String data) {
        /*Fix data string with quotes*/
        String $data = data;

        if (!TextUtils.isEmpty(data)) {
            $data = JSONObject.quote(data);
        }

        /*
         * Sends data through callback.
         */
        sendCallback(errorCallback, $data);
    }

    @Override
    public void onErrorObject(final JSONObject data) {
        sendCallback(errorCallback, data.toString());
    }

}
