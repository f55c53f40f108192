/*
 * Closes a fragment's WebView: pauses it on API 11 and later, loads about:blank in place of the
 * current page, then removes it from its parent ViewGroup if it has one. FragmentWebViewClient
 * posts it as its default close action.
 */
package com.ralsavia.reader.bridge;

import android.os.Build;
import android.view.ViewGroup;
import android.view.ViewParent;

class WebViewTeardown implements Runnable {

    final FragmentWebViewClient client;
    
    WebViewTeardown(final FragmentWebViewClient client) {
        this.client = client;
    }
    
    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= 11){
            this.client.webView.onPause();
        }
        
        /*
         * load the about:blank url
         */
        this.client.webView.loadUrl("about:blank");
        ViewParent loParentView = this.client.webView.getParent();
        
        if (null != loParentView && loParentView instanceof ViewGroup) {
            ((ViewGroup)loParentView).removeView(this.client.webView);
        }
        
    }
}
