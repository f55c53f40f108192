/*
 * Fragment that hosts one reader panel as a web view and bridges native events and the page's
 * JavaScript. onAttach reads the panel URLs, registers with the application and builds the web
 * view with its clients, settings and touch handling. onCreateView moves that view into the
 * inflated container and subscribes to issue downloads. Native events such as download progress,
 * resource updates and connection changes become JavaScript calls that executeJs posts to the
 * view. Page messages arrive through getOption, which updates position, panel count and tracking
 * id. The eventSink state receives lifecycle events and pending work; it is set to a stopped state
 * on reset and to a new state before a rebuild.
 */
package com.ralsavia.reader.fragment.webpanel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.activity.PPHomeActivity;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.bridge.CustomViewChromeClient;
import com.ralsavia.reader.bridge.FragmentWebViewClient;
import com.ralsavia.reader.fragment.a.ReaderNavigator;
import com.ralsavia.reader.fragment.panel.HorizontalGestureListener;
import com.ralsavia.reader.fragment.panel.PanelFragment;
import com.ralsavia.reader.fragment.panel.VerticalGestureListener;
import com.ralsavia.reader.model.ContentItem;
import com.ralsavia.reader.model.state.Event;
import com.ralsavia.reader.model.state.StateContext;
import com.ralsavia.reader.model.state.StoppedState;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.StringCallback;
import com.ralsavia.reader.util.cache2.IssueManager;
import com.ralsavia.reader.util.cache2.PdfCache;
import com.ralsavia.reader.util.download.DownloadListener;
import com.ralsavia.reader.util.home.ListCallback;
import com.ralsavia.reader.util.download.DownloadManager;
import com.ralsavia.reader.view.PPWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Web panel
 */
public class WebPanelFragment extends PanelFragment implements ReaderNavigator, StateContext, StringCallback, DownloadListener, ListCallback {

    /**
     * Related to the panel creation.
     */
    String initialUrl;
    /**
     * Panel URL from getPanelUrl, handed to the chrome and web view clients. The page actually
     * loaded comes from initialUrl.
     */
    String currentUrl;
    /**
     * Callbacks waiting for a download, keyed by resource key. put replaces any earlier callback
     * under the same key, and onDownloaded removes the entry, so each stored callback runs at most
     * once.
     */
    private final Map<String, com.ralsavia.reader.util.download.StringCallback> pendingResources = new HashMap<String, com.ralsavia.reader.util.download.StringCallback>();
    PPWebView webView;
    private ReaderHost readerApp;
    /**
     * Issue part loader from PdfCache, set in onCreateView; DownloadProgressCallback reads the
     * current issue from it.
     */
    IssueManager downloadManager;
    /**
     * Application download manager looked up in onAttach; this panel is removed from it in
     * onStopped and onDetach.
     */
    private DownloadManager listenerRegistry;
    /**
     * Set by setReady. When onStopped finds it true, it posts a web view rebuild and clears the
     * flag.
     */
    private boolean pendingLoad;
    /**
     * Set when a page change arrives before the panel is ready, so that a later setPlaying(true)
     * broadcasts the change.
     */
    private boolean pendingVisibleRefresh;
    /**
     * Becomes true when the page sends the 'initialized' option. Until then, every
     * setPlaying(true) broadcasts a page change.
     */
    private boolean initialized = false;
    private String savedUrl;
    /**
     * Container inflated in onCreateView; attachWebView reads its context, so it must be set
     * first.
     */
    private FrameLayout panelContainer;
    private CustomViewChromeClient chromeClient;
    /**
     * Tracking id from the fourth part of an onPageChange message; when it is empty,
     * getPageTrackId derives one instead.
     */
    private String pageId;
    private String pageUrl;
    /**
     * Package-visible so WebPanelTouchListener can feed it touch events; built in onAttach
     * according to the orientation setting.
     */
    GestureDetectorCompat gestureDetector;

    /**
     * Rebuilds the web view inside panelContainer. The old view is removed only if it sits in this
     * container, then a new one is built with the container's context and added.
     */
    final void attachWebView() {
        if (webView != null) {
            /* drop the old webview if it is still attached to this container */
            if (webView.getParent() == panelContainer) {
                panelContainer.removeView(webView);
                webView = null;
            }
        }
        setupWebView((ActionBarActivity) panelContainer.getContext());
        panelContainer.addView(webView);
    }

    /**
     * Runs only for browser or header activities whose action bar background is partly
     * transparent. It installs an opaque copy of that colour that starts fully transparent, and a
     * scroll listener raises its alpha as the page moves.
     */
    private void applyActionBarFade() {
        /* when load landing URL, fade the action bar */
        FragmentActivity activity = getActivity();
        if (activity instanceof PPBrowserActivity || activity instanceof PPHeaderActivity) {
            PPHomeActivity homeActivity = (PPHomeActivity) activity;
            /* get a custom actionbar background */
            ColorDrawable actionBg = homeActivity.getActionBarBackground();
            int alpha = 255;
            if (actionBg != null) {
                alpha = actionBg.getAlpha();
            }
            // A missing background counts as alpha 255, so no fade is set up.
            if (alpha < 255) {
                int color = PPUtilities.getDrawableColor(actionBg);
                // Keeps the RGB but forces alpha to 255, so 0x80336699 becomes 0xFF336699 and
                // setAlpha alone controls visibility afterwards.
                int opaqueColor = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));
                /* now the fadeable version */
                final ColorDrawable alphaDrawable = new ColorDrawable(opaqueColor);
                /* set al transparent for the first run (collapsed) */
                alphaDrawable.setAlpha(0);
                homeActivity.getSupportActionBar().setBackgroundDrawable(alphaDrawable);
                /* intercept scroll events */
                webView.setOnScrollChangedListener(new ScrollAlphaListener(this, alphaDrawable));
            }
        }
    }

    /**
     * Sends a local broadcast announcing an internal page change; used by getOption and
     * setPlaying.
     */
    private void broadcastPageChange() {
        LocalBroadcastManager
                .getInstance(getActivity())
                .sendBroadcast(new Intent(
                        "com.ralsavia.reader.util.home.internalPageChange"));
    }

    private void setTouchListener() {
        webView.setOnTouchListener(new WebPanelTouchListener(this));
    }

    /**
     * Builds a new web view for this panel and starts loading the page. Called from onAttach when
     * no view exists, and from attachWebView on a rebuild. Each call registers this panel with the
     * application as a download listener again.
     */
    private void setupWebView(ActionBarActivity activity) {
        webView = new PPWebView(activity);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        /* tag the webview with its panel */
        webView.setTag(this);
        readerApp.addDownloadListener(this);
        WebSettings settings = webView.getSettings();
        // The page is laid out at the view's width rather than a wide viewport, and zoomed out to
        // fit its content.
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        // From KitKat on, the layer type follows the hwacceleration query parameter; a missing or
        // non-'true' value selects the software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            /* the hwacceleration query parameter chooses the layer type */
            boolean hwAccel = Boolean.parseBoolean(PPUtilities.getQueryParameter(initialUrl, "hwacceleration"));
            setHardwareLayer(hwAccel);
        }
        ActionBar actionBar = null;
        // If the action bar lookup throws NullPointerException, actionBar stays null and setup
        // continues.
        try {
            actionBar = activity.getSupportActionBar();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        chromeClient = new CustomViewChromeClient(webView,
                (FrameLayout) activity.findViewById(R.id.newsstand_fullscreen_content), actionBar, currentUrl);
        webView.setWebChromeClient(chromeClient);

        // The web view client gets this task, so running it resets this panel's web view.
        final Runnable finishTask = new ClearWebViewRunnable(this);
        webView.setWebViewClient(new FragmentWebViewClient(activity, this, webView, currentUrl, isPanelContext(), finishTask));

        webView.setBackgroundColor(getPanelBackgroundColor());

        // The page loads under its analytics name; initialUrl stays the panel's content URL, so a
        // later setup does not map an already mapped value.
        webView.loadUrl(AnalyticsManager.getInstance().getAnalyticsName(initialUrl));

        applyActionBarFade();

        setTouchListener();
    }

    /**
     * Creates a panel and hands the content item, position and full-issue flag to the base
     * applyArguments helper.
     */
    public static WebPanelFragment newInstance(ContentItem contentItem, int position, boolean isFullIssue) {
        WebPanelFragment panelFragment = new WebPanelFragment();
        PanelFragment.applyArguments(contentItem, position, isFullIssue, panelFragment);
        return panelFragment;
    }

    /**
     * Posts the command to the web view's message queue, so it runs later on the UI thread.
     * webView must be non-null. eventName only appears in the page's error log.
     */
    final void executeJs(final String eventName, final String command) {
        webView.post(new JsCommandRunnable(this, command, eventName));
    }

    private void lookupTrackId(String trackId) {
        pageId = trackId;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void setHardwareLayer(boolean hwAccel) {
        // true selects a hardware layer, false a software layer; no paint is supplied.
        int target = hwAccel ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE;
        webView.setLayerType(target, null);
    }

    @Override
    public String getPageTrackId() {
        // Uses the page-supplied id when present. Otherwise it returns the base id, with '/' and
        // the sub-position appended when there is more than one panel: positions {2, 3} give base
        // + '/2', while {0, 1} give the base id alone.
        String trackId = pageId;
        if (TextUtils.isEmpty(trackId)) {
            // without a track id from the page, use the default one plus the sub-position if needed
            String appendix = "";
            int[] positions = getPanelPositions();
            if (positions[1] > 1) {
                /* we need to append a sub-level info */
                appendix = "/" + positions[0];
            }
            trackId = super.getPageTrackId() + appendix;
        }
        return trackId;
    }

    public void openInBrowser() {
        String url = webView.getUrl();
        if (url != null) {
            url = url.replace("#" + Uri.parse(url).getFragment(), "");
            String browserParam = "#ppbt=safari";
            PPApplication.openUrl(getActivity(), (url + browserParam));
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Blanks the page and moves eventSink to a stopped state. Unlike destroyWebView, it keeps the
     * web view object. On Honeycomb and later, the current URL is saved and the view paused first.
     */
    public void resetWebView() {
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // save the URL
                savedUrl = webView.getUrl();
                webView.onPause();
            }
            webView.loadUrl("about:blank");
            setState(new StoppedState(this));
        }
    }

    public void destroyWebView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Entry point for messages from the page; data that is not this panel's web view is ignored.
     * Every accepted message goes to eventSink. A message of the form
     * 'onPageChange/<position>/<count>[/<trackId>]' also updates the panel, so
     * 'onPageChange/2/5/abc' sets position 2, count 5 and track id 'abc'. Always returns null.
     */
    @Override
    public Object getOption(String option, Object data) {
        if (data == webView) {
            /* only events from this panel's web view are handled */
            if (option.equals("initialized")) {
                initialized = true;
            }
            eventSink.handleEvent(option);
            if (option.startsWith("onPageChange")) {
                // A page-change message lacking two numeric parts throws from the array index or
                // parseInt.
                String[] pieces = option.split("/");
                setPosition(Integer.parseInt(pieces[1]));
                /* we set the panel count to the web version */
                setPanelCount(Integer.parseInt(pieces[2]));
                if (pieces.length == 4) {
                    /* we have a tracking ID */
                    lookupTrackId(pieces[3]);
                }
                /* force a refresh on the first load or when it becomes ready */
                if (isReady()) {
                    broadcastPageChange();
                } else {
                    /* defer it */
                    pendingVisibleRefresh = true;
                }
                /* disable PaperView swipe */
                disableNativeNavigation();
            }
        }
        return null;
    }

    @Override
    public void onStopped() {
        listenerRegistry.removeListener(this);
        if (pendingLoad) {
            webView.post(new InitPanelRunnable(this));
            pendingLoad = false;
        }
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final float total) {
        // The arguments are forwarded as issue download progress, with position 100 meaning
        // complete. They are wrapped in a callback handed to eventSink.runPending, so the current
        // state controls when the report reaches the page.
        eventSink.runPending(new DownloadProgressCallback(this, position, positionOffset, total));
    }

    public void setGestureDetector(GestureDetectorCompat gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    /**
     * Callbacks are kept by key so that a later download of the same key completes the original
     * callback.
     */
    @Override
    public void addPendingCallback(com.ralsavia.reader.util.download.StringCallback callback, String key) {
        // Replaces any callback already stored under the same key.
        pendingResources.put(key, callback);
    }

    /**
     * A web panel keeps its page on a structure update; the navigator reloads the sections.
     */
    @Override
    public void onStructureUpdate(List<String> sections) {
    }

    @Override
    public void onDownloaded(String key, String path) {
        com.ralsavia.reader.util.download.StringCallback cb = pendingResources.remove(key);
        if (cb != null) {
            cb.onComplete(path);
        } else {
            String command = String.format("Paperlit.onResourceUpdated('%s','%s');", key, path);
            executeJs("onResourceUpdated", command);
        }
    }

    @Override
    public void setPlaying(boolean isPlaying) {
        if (isPlaying && (pendingVisibleRefresh || !isInitialized())) {
            /* force a refresh on the first load or when it becomes ready */
            broadcastPageChange();
        }
        super.setPlaying(isPlaying);
    }

    @Override
    public void invokeCallback(String historyFragment) {
        String command = "Ralsavia." + historyFragment + "();";
        executeJs(historyFragment, command);
    }

    @Override
    public void onResult(String update) {
        if (webView != null) {
            executeJs("onConnectionChange", "Ralsavia.onConnectionChange('" + update + "');");
        }
    }

    @Override
    public void setReady(boolean ready) {
        pendingLoad = ready;
    }

    @Override
    public void initPanel() {
        //do nothing
    }

    @Override
    public void onPanelShown() {
        //do nothing
    }

    @Override
    public void onPanelHidden() {
        executeJs("onAdvReady", "Ralsavia.onAdvReady();");
    }

    @Override
    public void onPanelDestroyed() {
        webView.loadUrl("javascript:try { Ralsavia.resumeActivity(); } catch(e) {};");
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @Override
    public void onPanelRefresh() {
        webView.loadUrl("javascript:try { Ralsavia.pauseActivity(); } catch(e) {};");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        currentUrl = getPanelUrl();
        initialUrl = getPanelContentUrl();
        // Below Honeycomb, the encoded fragment and its '#' are dropped, so 'x.html#p3' loads as
        // 'x.html'.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // on old platforms, forget the url fragment
            Uri uri = Uri.parse(initialUrl);
            String fragment = uri.getEncodedFragment();
            initialUrl = initialUrl.replace("#" + fragment, "");
        }

        // The cast requires the Application class to implement ReaderHost.
        readerApp = (ReaderHost) getActivity().getApplication();
        listenerRegistry = readerApp.getDownloadManager();

        // A web view that already exists is reused rather than rebuilt.
        if (webView == null) {
            setupWebView((ActionBarActivity) activity);
        }

        // manager swipe gestures
        String orientationPref = appConfig.getConfiguration("newsstand-panels-orientation");
        GestureDetector.SimpleOnGestureListener gestureListener = null;
        // Only a case-insensitive 'vertical' selects vertical swipes; an empty, missing or other
        // value selects horizontal.
        if (!TextUtils.isEmpty(orientationPref)
                && orientationPref.equalsIgnoreCase("vertical")) {
            gestureListener = new VerticalGestureListener(this);
        } else {
            gestureListener = new HorizontalGestureListener(this);
        }
        gestureDetector = new GestureDetectorCompat(activity, gestureListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageUrl = getPanelTitle();
        panelContainer = (FrameLayout) inflater.inflate(R.layout.panel_fragment_content, container, false);
        if (panelContainer != null) {
            // detach webview from parent if it's needed
            ViewParent parentView = webView.getParent();
            if (parentView != panelContainer) {
                // With no parent, the cast removal throws NullPointerException. That exception is
                // ignored, so the view is still added.
                try {
                    ((ViewGroup) parentView).removeView(webView);
                } catch (NullPointerException e) {
                    // the webview had no parent
                }
                panelContainer.addView(webView);
            }
        }
        // listen for issue download events
        downloadManager = PdfCache.getInstance().getPartLoader((Context) readerApp);
        downloadManager.addListener(this);
        return panelContainer;
    }

    @Override
    public void onDestroy() {
        downloadManager.removeListener(this);
        readerApp.removeDownloadListener(this);
        resetWebView();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        listenerRegistry.removeListener(this);
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        eventSink.handleEvent(Event.PAUSE.getValue());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
        }
        eventSink.handleEvent(Event.RESUME.getValue());
    }

    @Override
    public void onScrollEnd() {
    }

    @Override
    public String toString() {
        return super.toString() + " {position= " + panelIndex + "} " + "{url= " + currentUrl + "} ";
    }

    @Override
    public boolean isSwipeEnabled() {
        boolean closedCustomView = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            closedCustomView = chromeClient.dismissCustomView();
        }
        if (!closedCustomView) {
            resetWebView();
        }
        return closedCustomView;
    }

}
