/*
 * Shows a banner ad inside a content box. newInstance stores the slide arguments as for any box,
 * and startAdLoading asks the application's ad cache for a banner by key, passing this fragment as
 * the BannerTarget whose setters receive the WebView and bridge. onCreateView inflates an empty
 * frame and posts a BannerLayoutRunnable, which moves the WebView into that frame once the frame
 * is in the view hierarchy. onDestroyView unregisters from the ad manager, and onResume reloads
 * the page shown in the WebView.
 */
package com.ralsavia.reader.fragment.contentbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.ads.caching.BannerTarget;
import com.ralsavia.reader.ads.caching.WebViewEventBridge;
import com.ralsavia.reader.model.feed.ManifestSlide;

/**
 * Content box that shows a banner ad.
 */
public class BannerFragment extends ContentBoxFragment implements
        BannerTarget {

    private com.ralsavia.reader.ads.caching.WebViewEventBridge adHolder;
    /**
     * Assigned only in startAdLoading, so it stays null if that method was never called or the
     * application had no ad cache; onDestroyView checks for this.
     */
    private com.ralsavia.reader.ads.caching.AdvertisingController adManager;
    private com.ralsavia.reader.ads.caching.AdCallback adListener;
    /**
     * Package-private so BannerLayoutRunnable can read it; null until setWebView is called.
     */
    WebView webView;

    @Override
    public WebView getWebView() {
        return this.webView;
    }

    @Override
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public WebViewEventBridge getBridge() {
        return this.adHolder;
    }

    @Override
    public void setBridge(WebViewEventBridge bridge) {
        this.adHolder = bridge;
    }

    /**
     * Create a new instance of a boxed banner fragment.
     *
     * @param slide to instantiate
     * @param folder The folder containing the images.
     * @param appOwned passed on as the premium flag of the box.
     */
    public static BannerFragment newInstance(ManifestSlide slide, final String folder, boolean appOwned) {
        BannerFragment fragment = new BannerFragment();
        // Every banner gets position 0, whatever slot it fills, and appOwned becomes the box's
        // premium flag.
        ContentBoxFragment.setBoxArguments(slide, folder, fragment, 0, appOwned);
        return fragment;
    }

    @Override
    protected void setupTouch(ViewGroup view) {
        super.setupTouch(view);
    }

    /**
     * The listener is kept for release(), and a banner is requested only when the application
     * exists and its ad cache reports ready; otherwise no request goes out.
     */
    public void startAdLoading(com.ralsavia.reader.ads.caching.AdCallback adListener, PPApplication app, String key) {
        this.adListener = adListener;

        if (app != null) {
            this.adManager = app.getAdCache();
            if (adManager != null && adManager.isReady()) {
                adManager.requestBanner(this, key);
            }
        }
    }

    @Override
    public void release() {
        // Requires startAdLoading to have run first, because adListener is only assigned there.
        this.adListener.setAdListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        FrameLayout rootView = (FrameLayout) inflater.inflate(R.layout.content_box_banner, container, false);

        if (rootView != null) {
            // Posting defers the move until after this view is attached; the runnable acts only if
            // webView is already set when it runs.
            rootView.post(new BannerLayoutRunnable(this, rootView));
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when startAdLoading found no application or ad cache, in which case there is
        // nothing to unregister.
        if (adManager != null) {
            adManager.unregisterBanner(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // A javascript: URL runs reload(true) inside the loaded page, so the banner reloads
            // each time the fragment resumes.
            webView.loadUrl("javascript:window.location.reload( true )");
        }
    }

}
