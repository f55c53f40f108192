/*
 * Moves the banner's WebView out of its previous parent and into the fragment's frame when run on
 * the UI thread.
 */
package com.ralsavia.reader.fragment.contentbox;

import android.view.ViewGroup;
import android.widget.FrameLayout;

class BannerLayoutRunnable implements Runnable {
    final BannerFragment outer;
    final FrameLayout layout;

    BannerLayoutRunnable(BannerFragment outer, FrameLayout layout) {
        this.outer = outer;
        this.layout = layout;
    }

    @Override
    public void run() {
        if (outer.webView != null) {
            ViewGroup parent = (ViewGroup) outer.webView.getParent();
            if (parent != null) {
                // A view can have only one parent, so addView would throw IllegalStateException if
                // the WebView were still attached; this clears every child of the old parent, not
                // just the WebView.
                parent.removeAllViews();
            }
            layout.removeAllViews();
            layout.addView(outer.webView);
        }
    }
}
