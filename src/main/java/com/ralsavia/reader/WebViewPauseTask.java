/*
 * Runnable that creates a WebView on the application context and calls pauseTimers. That call
 * pauses timers for all WebViews in the process.
 */
package com.ralsavia.reader;

import android.webkit.WebView;

class WebViewPauseTask
        implements Runnable {

    final AdRefreshTask timerTask;

    WebViewPauseTask(final AdRefreshTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        WebView webView = new WebView(PPApplication.instance);
        webView.pauseTimers();
    }
}
