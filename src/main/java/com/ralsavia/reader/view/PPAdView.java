/*
 * Shows a web ad in a WebView and keeps it refreshing on a timer. setupAd, called directly or
 * through setupFadeAd and setupInterstitial, builds the container and WebView, sizes this view
 * within its RelativeLayout parent and calls scheduleRefresh with the initial delay.
 * scheduleRefresh does one of three things: it posts an AdRefreshRunnable for later, plays the out
 * animation while the view is not GONE, or starts an AdRefreshThread on the parameter-substituted
 * adUrl. show() and onAdFailed() each end by scheduling again with refreshSeconds.
 */
package com.ralsavia.reader.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.util.PPUtilities;

import junit.framework.Assert;

/**
 * View used to display Banner ads. It uses an internal {@link WebView} component
 * to display the ad.
 */
public class PPAdView extends FrameLayout {

    WebView webView;
    /**
     * Delay in seconds that show() and onAdFailed() use for the next refresh; it is 300 for fade
     * ads.
     */
    int refreshSeconds;
    int adPosition;
    ImageView imageView;
    ProgressBar progressBar;
    private String adUrl;
    /**
     * setupAd defaults this to "banner" only if setupInterstitial has not already set
     * "interstitial".
     */
    private String type;
    private int inAnimRes = R.anim.banner_slide_up;
    private int outAnimRes = R.anim.banner_slide_down;
    /**
     * Set by the first show() and never cleared here, so onWindowVisibilityChanged re-reports only
     * ads that were actually displayed.
     */
    private boolean shown = false;

    public PPAdView(Context context) {
        super(context);
    }

    public PPAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * webView must already exist (setupAd creates it), or the junit assertion throws. A positive
     * delay is in seconds, so 300 posts the runnable 300000 ms later. Zero or less acts at once:
     * it animates out while the view is not GONE and otherwise reloads directly, unless
     * replaceParameters returns null.
     */
    void scheduleRefresh(int delaySeconds) {
        Assert.assertNotNull(webView);
        if (delaySeconds > 0) {
            postDelayed(new AdRefreshRunnable(this, this), delaySeconds * 1000);
        } else {
            if (getVisibility() != View.GONE) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), outAnimRes);
                Assert.assertNotNull(animation);
                animation.setAnimationListener(new AdAnimationListener(this, this));
                startAnimation(animation);
            } else {
                String urlString = PPUtilities.replaceParameters(adUrl);
                if (urlString != null) {
                    new AdRefreshThread(this, urlString, this).start();
                }
            }
        }
    }

    public void closeInterstitial() {
        if (getContext() instanceof PPInterstitialAdActivity) {
            ((PPInterstitialAdActivity) getContext()).finish();
        }
    }

    public void onAdFailed(final int statusCode, String errorCode, final String url) {
        AnalyticsManager.getInstance().trackSetting(type, adUrl);
        // With refreshSeconds of 0 the retry is immediate, through the same branch as
        // scheduleRefresh(0).
        scheduleRefresh(refreshSeconds);
    }

    public void show(final String url) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), inAnimRes);
        Assert.assertNotNull(animation);
        startAnimation(animation);
        setVisibility(VISIBLE);
        try {
            // The cast fails if the context is not an Activity; the empty catch lets show() carry
            // on and leaves the interstitial background untouched.
            View interstitialBg = ((Activity) getContext()).findViewById(R.id.interstitial_activity_background);
            if (interstitialBg != null) {
                interstitialBg.setVisibility(VISIBLE);
            }
        } catch (Exception err) {
        }
        if (progressBar != null) {
            progressBar.setVisibility(VISIBLE);
        }
        if (imageView != null) {
            imageView.setVisibility(VISIBLE);
        }
        AnalyticsManager.getInstance().trackStateChange(type, adUrl);
        shown = true;
        scheduleRefresh(refreshSeconds);
    }

    public void setupFadeAd(final String url, int width, int height) {
        // Passes a refresh of 300, an initial delay of 0 and an empty color, so fitWidth is false.
        // The fade resources are set only after setupAd returns, so its immediate
        // scheduleRefresh(0) still uses the previous out animation.
        setupAd(url, width, height, 0, 0, 300, 0, "", 0);
        inAnimRes = R.anim.fade_in;
        outAnimRes = R.anim.fade_out;
    }

    /**
     * The view's layout params must already be RelativeLayout.LayoutParams, or the cast below
     * throws. A null url clears adUrl and webView and schedules nothing.
     */
    public void setupAd(String url, int width, int height, int margin, int initialRefresh, int refresh, int position, String backgroundColor, int cellHeight) {
        type = type != null ? type : "banner";
        if (url == null) {
            adUrl = null;
            webView = null;
            return;
        }
        // A non-empty color selects full-width mode; a color that fails to parse falls back to
        // fixed width in the catch below.
        boolean fitWidth = !TextUtils.isEmpty(backgroundColor);
        // Prepare a container layout where the WebView will reside, if it's being initialized
        LinearLayout containerLayout = new LinearLayout(getContext());
        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        containerLayout.setLayoutParams(containerLayoutParams);
        if (fitWidth) {
            try {
                containerLayout.setBackgroundColor(Color.parseColor(backgroundColor));
            } catch (Exception ex) {
                ex.printStackTrace();
                fitWidth = false;
            }
        }
        containerLayout.setGravity(Gravity.CENTER);
        addView(containerLayout);
        if (webView == null) {
            webView = new PPWebView(getContext());
            webView.setBackgroundColor(Color.BLACK);
            if (Build.VERSION.SDK_INT >= 11) {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0);
            webViewLayoutParams.gravity = Gravity.CENTER;
            webView.setLayoutParams(webViewLayoutParams);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(false);
            webSettings.setAppCacheMaxSize(20 * 1024 * 1024);
            webSettings.setAppCachePath(PPApplication.getInstance().getCacheDir().getAbsolutePath());
            Assert.assertNotNull(webView);
            containerLayout.addView(webView);
        }
        Assert.assertNotNull(AppConfiguration.getInstance());
        adUrl = url;
        refreshSeconds = refresh;
        adPosition = position;
        int adWidth = PPApplication.dpToPx(width);
        int adHeight = PPApplication.dpToPx(height);
        int adMargin = PPApplication.dpToPx(margin);
        int adCellHeight = PPApplication.dpToPx(cellHeight);
        // Setup the view: its layout and the WebView
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // Example: width 320, height 50 and cellHeight 20 with a valid color give a
        // MATCH_PARENT-wide view dp(50)+dp(20) tall that keeps its top margin. Without a color it
        // is dp(320) by dp(50) with top margin dp(margin).
        layoutParams.width = fitWidth ? LayoutParams.MATCH_PARENT : adWidth;
        layoutParams.height = fitWidth ? adHeight + adCellHeight : adHeight;
        layoutParams.topMargin = fitWidth ? layoutParams.topMargin : adMargin;
        layoutParams.bottomMargin = adMargin;
        setLayoutParams(layoutParams);
        // The WebView itself is always exactly the ad size, centered by the container in
        // full-width mode.
        webView.setLayoutParams(new LinearLayout.LayoutParams(adWidth, adHeight));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new AdViewClient(this));
        // Runs last because scheduleRefresh needs webView, adUrl and refreshSeconds to be set
        // above.
        scheduleRefresh(initialRefresh);
        Log.d("Ralsavia", "PPAdView.setupAd - " + adUrl + ", " + adWidth + "x" + adHeight + ", " + adMargin + " margin, " + refreshSeconds + " refresh secs");
    }

    public void setupInterstitial(String url, int width, int height, ProgressBar progressBar, ImageView imageView) {
        this.progressBar = progressBar;
        this.imageView = imageView;
        type = "interstitial";
        // Hiding the view before setupFadeAd makes its scheduleRefresh(0) take the GONE branch, so
        // the ad loads at once instead of animating out.
        setVisibility(GONE);
        setupFadeAd(url, width, height);
    }

    public String getType() {
        return type;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (webView != null) {
            webView.destroy();
        }
        AnalyticsManager.getInstance().trackClickEvent(type, adUrl);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (shown && visibility == VISIBLE) {
            AnalyticsManager.getInstance().trackStateChange(type, adUrl);
        }
    }
}
