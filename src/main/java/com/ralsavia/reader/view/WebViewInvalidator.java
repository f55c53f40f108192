package com.ralsavia.reader.view;

import android.view.View;

/**
 * Invalidates the WebView when it is drawn on a hardware layer.
 */
class WebViewInvalidator implements Runnable {
    final PPWebView webView;

    WebViewInvalidator(PPWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        // Only a web view on a hardware layer is invalidated; other layer types are left alone.
        if (webView.getLayerType() == View.LAYER_TYPE_HARDWARE) {
            webView.invalidate();
        }
    }
}
