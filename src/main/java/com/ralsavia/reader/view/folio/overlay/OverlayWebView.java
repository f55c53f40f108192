/*
 * Hosts an overlay's web content in a FullscreenWebView that is created on the first onShown, not
 * in the constructor. Showing loads either a remote http(s) URL directly, or an existing local
 * HTML file. For a local file, the bridge script is injected after <head> and the page is loaded a
 * second later through LoadHtmlTask. Hiding blanks the page. Detaching also removes the web view
 * and clears the field, so the next show builds a fresh one. Touch-down events are reported to
 * analytics before normal interception.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.bridge.GapPlugin;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.folio.WebViewOverlayData;
import com.ralsavia.reader.util.DebugUtils;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.FullscreenWebView;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.PPScrollView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class OverlayWebView extends OverlayView {

	private final WebViewOverlayData asset;
	private final Context context;
	private String bridgeScript; 
	FullscreenWebView webView;
	String contentPath;
	/** To communicate native-JS objects in Javascript */
	GapPlugin bridge;

	public OverlayWebView(Context context, WebViewOverlayData data2,
			boolean forward2, float scale2, FolioHost folioHost,
			PPScrollView pagesContainer, PPFolioViewPager pager) {
		super(context, data2, forward2, scale2, folioHost, pagesContainer, pager);
		this.context = context;
		this.asset = data2;
		ignoreInStack = true;
		ignoreInPager = true;
		
	}

	private void setUpWebView(Context context, WebViewOverlayData data) {
		
		this.webView = new FullscreenWebView(context);
		webView.setDoubleTapEnabled(false);
		// The context must be an Activity whose layout contains the reader full-screen container
		// view.
		RelativeLayout fullscreenContainer = (RelativeLayout)((Activity)getContext()).findViewById(R.id.reader_fullscreen_content);
		webView.setFullscreenContainer(fullscreenContainer);
		webView.setInlineContainer(this);
		
		// Creating the chrome client also sets this.bridge, which the web view client needs for
		// bridge URLs.
		OverlayChromeClient chromeClient = new OverlayChromeClient(this, getContext(), webView);
		webView.setWebChromeClient(chromeClient);
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		// read javascript bridge
		bridgeScript = "";
		InputStream inputStream;
		// The bridge script is read line by line from the app assets. On an IOException it stays
		// empty, and pages still load without it.
		try {
			String bridge = getContext().getString(R.string.adobe_bridge_js);
			inputStream = getContext().getAssets().open(bridge);
			BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
	        String line = null;
	        StringBuilder builder = new StringBuilder();
	        while ((line = in.readLine()) != null) {
	            builder.append(line).append("\n");
	        }
	        inputStream.close();
	        bridgeScript = builder.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// new web view client
		OverlayWebViewClient webViewClient = new OverlayWebViewClient(this);
        webView.setWebViewClient(webViewClient);
		// An alpha of 1 out of 255 makes the background nearly, but not fully, transparent.
		webView.setBackgroundColor(Color.argb(1, 255, 255, 255));
		
		// scale is a factor: for example, 1.5 gives an initial scale of 150 percent, which
		// correctInitialScale may later lower to 75.
		webView.setInitialScale((int)(100*scale));

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setSupportZoom(false);
		settings.setAppCacheEnabled(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
					
		// contentPath holds either a local file path or an http(s) URL; onShown branches on its
		// prefix.
		contentPath = data.getLocalUri().toString();
	}
	
	/**
	 * Reads config.json in the content file's folder. If
	 * manifest.widget.properties.fileListProperty.$id equals "360files", ignoring case, the
	 * initial scale becomes 50*scale. A JSONException or NullPointerException during the lookup is
	 * only logged, and the scale stays at 100*scale.
	 */
	private void correctInitialScale() {
		String config = PPUtilities.readFileContents(new File(contentPath).getParent()+"/config.json");
		try {
			// Discover if is a 360 widget
			JSONObject json = new JSONObject(config);
			String fileListPropertyId = json.getJSONObject("manifest").getJSONObject("widget").getJSONObject("properties").getJSONObject("fileListProperty").getString("$id");
			// force scale value for 360 widgets
			if(fileListPropertyId.equalsIgnoreCase("360files")){
				webView.setInitialScale((int)(50*scale));
			} 
		} catch (JSONException e) {
			// not a 360 widget else case
			DebugUtils.debugLogWithException("Ralsavia", "PPOverlayWebView.correctInitialScaleIfNeeded - This is not a 360 widget", e);
		} catch (NullPointerException e) {
			// not a 360 widget else case
			DebugUtils.debugLogWithException("Ralsavia", "PPOverlayWebView.correctInitialScaleIfNeeded - This is not a 360 widget", e);
		}

	}

	@Override
	protected void setVisibilityAnimated(int visibility, double duration) {
		super.setVisibilityAnimated(visibility, duration);
		// VISIBLE reloads content only if a web view already exists, because this path never
		// creates one; GONE always blanks the page.
		if(visibility == View.GONE) {
			onHidden();
		} else if(visibility == View.VISIBLE && webView != null) {
			onShown();
		}
	}

	@Override
	public void onShown() {
		if(webView == null) {
			setUpWebView(context, asset);
		}
		// Remote URLs load directly, without the bridge script or the scale correction.
		if(contentPath.startsWith("http://") || contentPath.startsWith("https://")) {
			if(webView.getParent() == null) {
				LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				webView.setLayoutParams(params);
				addView(webView);
			}
			webView.loadUrl(contentPath);
		} else {
			File file = new File(contentPath);
			// If the local file is missing, the web view is neither attached nor loaded.
			if(file.exists()) {
				correctInitialScale();
				if(webView.getParent() == null) {
					LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					webView.setLayoutParams(params);
					addView(webView);
				}
				
				String html = PPUtilities.readFileContents(contentPath);
				// The script is inserted after every literal "<head>"; a head tag with attributes
				// or different case is not matched.
				html = html.replace("<head>", String.format("<head><script type=\"text/javascript\">%s</script>", bridgeScript));
				// Loading waits 1000 ms on the web view's queue; LoadHtmlTask rechecks that the
				// web view still exists when it runs.
				webView.postDelayed(new LoadHtmlTask(this, html), 1000);
			}
		}
	}

	@Override
	public void onHidden() {
		super.onHidden();
		if(webView != null) {
			// Replaces the page with a blank one but keeps the web view for the next show.
			webView.loadUrl("about:blank");
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// After blanking, the view is removed and the field cleared, so a later onShown rebuilds
		// the web view and its clients.
		super.onDetachedFromWindow();
		onHidden();
		removeView(webView);
		webView = null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is tracked, so each gesture counts once; the event still goes to the
		// superclass unchanged.
		if(ev.getAction() == MotionEvent.ACTION_DOWN) {
			AnalyticsManager.getInstance().trackIssueDetail(asset.getFolio().getLoader(), "webview", null, asset.getId());
		}
		return super.onInterceptTouchEvent(ev);
	}
}
