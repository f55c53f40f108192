/*
 * Runnable that, when run, clears its panel's web view by calling the panel's resetWebView.
 */
package com.ralsavia.reader.fragment.webpanel;

class ClearWebViewRunnable implements Runnable {

    final WebPanelFragment panel;

    ClearWebViewRunnable(WebPanelFragment webPanelFragment) {
        panel = webPanelFragment;
    }

    @Override
    public void run() {
        panel.resetWebView();
    }

}
