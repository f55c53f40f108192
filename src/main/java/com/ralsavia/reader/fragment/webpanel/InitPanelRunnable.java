/*
 * Runnable that rebuilds a panel's web view: it first replaces the panel's event sink with a new
 * VoidState, then attaches a fresh web view.
 */
package com.ralsavia.reader.fragment.webpanel;

import com.ralsavia.reader.model.state.VoidState;

class InitPanelRunnable implements Runnable {

    final WebPanelFragment panel;

    InitPanelRunnable(WebPanelFragment webPanelFragment) {
        panel = webPanelFragment;
    }

    @Override
    public void run() {
        // reset the state before rebuilding the webview
        panel.eventSink = new VoidState(panel);
        panel.attachWebView();
    }

}
