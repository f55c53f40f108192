package com.ralsavia.reader.view;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.ralsavia.reader.util.BoundsListener;

/**
 * The app's web view. A URL given from a background thread is posted to the UI thread (UrlLoader),
 * scroll changes go to the BoundsListener, and a view drawn on a hardware layer is invalidated
 * after it scrolls (WebViewInvalidator).
 */
public class PPWebView extends WebView {

    private BoundsListener onScrollChangedListener;

    public PPWebView(Context context) {
        super(context);
    }

    public PPWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(BoundsListener listener) {
        this.onScrollChangedListener = listener;
    }

    @Override
    public void loadUrl(String url) {
        // WebView methods must run on the UI thread. A call from any other thread is posted
        // instead, so the load happens after this returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new UrlLoader(this, url));
        } else {
            super.loadUrl(url);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so the view's scroll position is already updated when the listener is
        // told.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onBoundsChanged(this, l, t, oldl, oldt);
        }
        // Posted rather than run now, so the invalidation comes after the scroll is applied. One
        // runnable is posted per scroll change.
        post(new WebViewInvalidator(this));
    }
}
