/*
 * Runnable that runs a JavaScript command in the panel's web view by loading it as a javascript:
 * URL. The command is wrapped in try/catch, so a throwing command only logs the event name to the
 * page console.
 */
package com.ralsavia.reader.fragment.webpanel;

import com.ralsavia.reader.util.DebugUtils;

class JsCommandRunnable implements Runnable {

    final WebPanelFragment panel;
    final String command;
    final String eventName;

    JsCommandRunnable(WebPanelFragment webPanelFragment, String command, String eventName) {
        this.panel = webPanelFragment;
        this.command = command;
        this.eventName = eventName;
    }

    @Override
    public void run() {
        String url = "javascript:try{" + command + "}catch(e){console.log('exception firing " + eventName
                + " Ralsavia event from native');};";
        DebugUtils.debugLog("Ralsavia",
                "PPWebPanelFragment.executeJsCommandToWebView - webview: " + panel.currentUrl + "; command: " + url);

        // panel.webView is read when the runnable runs, so the command goes to whichever view is
        // current at that moment.
        panel.webView.loadUrl(url);
    }

}
