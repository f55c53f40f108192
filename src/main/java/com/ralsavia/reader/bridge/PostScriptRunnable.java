/*
 * Retries a GapCallback's javascript: URL from the WebView's queue after the direct loadUrl threw.
 * It reads only the callback's webView, as the target, and its commandName, for log lines.
 */
package com.ralsavia.reader.bridge;

import com.ralsavia.reader.util.DebugUtils;

class PostScriptRunnable implements Runnable {

    final GapCallback callback;
    private final String script;
    
    public PostScriptRunnable(final GapCallback callback, final String script) {
        this.callback = callback;
        this.script = script;
    }
    
    @Override
    public void run() {
        DebugUtils.debugLog("Ralsavia", "PPGapPluginCallback.sendCallback - "
                + "A WebView method was called outside the UI thread. The call was posted on webview"
                + " - executing js [ " + script + " ] in callback for command [ "+callback.commandName+" ]");
        // Any failure is only logged, so the page never receives this callback and nothing else is
        // told.
        try{
            callback.webView.loadUrl( script );
        }catch(Exception e){
            /*Catch everything so a failed callback does not crash the app. */
            DebugUtils.debugLog("Ralsavia", "PPGapPluginCallback.sendCallback - Exception sending callback - js [ " + script
                    + " ] in callback for command [ "+callback.commandName+" ]");
        }
        
    }
}
