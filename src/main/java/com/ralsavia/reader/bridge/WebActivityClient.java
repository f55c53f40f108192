package com.ralsavia.reader.bridge;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.PPHomeWebViewActivity;
import com.ralsavia.reader.activity.PPWebActivity;
import com.ralsavia.reader.util.PPUtilities;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

public class WebActivityClient extends WebViewClient {

	final PPWebActivity activity;
	private final GapPlugin gapPlugin;

	public WebActivityClient(final PPWebActivity activity, final WebView webView) {
		this.activity = activity;
		this.gapPlugin = new GapPlugin(webView);
	}
	
	@Override
    public void onPageFinished(final WebView webView, final String url)
    {		
		super.onPageFinished(webView, url);

		// The progress bar may be absent, so each use checks it first.
		if (activity.getProgressBar() != null) {
			activity.getProgressBar().setVisibility( View.GONE );
		}

		String hoPath = PPUtilities.getHomeFolderPath() + "/webview.js";
		File hoJS = new File(hoPath);
		if (hoJS.exists()) {
			String js = "javascript:" + PPUtilities.readFileAsString(hoPath, "UTF-8");
			webView.loadUrl(js);
		}

		/*
		 * Resumes the browser timers.
		 */
		webView.resumeTimers();
    }

	@Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon)
    {        
        Log.d("Ralsavia", "PPWebActivity.onPageStarted - "+url);
        
        if (activity.getProgressBar() != null) {
        	activity.getProgressBar().setVisibility(View.VISIBLE);
        }
    }
	
	@Override
	public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		Log.e("Ralsavia", "PPWebActivity.GapViewClient.onReceivedError: Error code=" + errorCode + " Description=" + description + " URL="
				+ failingUrl);
		
		// The home activity's progress bar is left as it is on errors; HideProgressRunnable
		// fetches the bar again through the client when it runs.
		if(!(activity instanceof PPHomeWebViewActivity) && activity.getProgressBar() != null){
			//we need to hide the progress in the UI Thread
			activity.runOnUiThread(new HideProgressRunnable(this));
		}
	}
	
	@Override
	public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
		Log.w("Ralsavia", String.format("SSL Error received: %s", error));
		handler.cancel();
	}
	
	@Override
	public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
		// Starting from the base response means any request that fails the test below loads as
		// usual.
		WebResourceResponse loResp = super.shouldInterceptRequest(view, url);
		final String ENCODING = "UTF-8";
		final Uri loUri = Uri.parse(url);
		
		if(activity instanceof PPHomeWebViewActivity && 
				    !PPApplication.getInstance().isNetworkConnected() &&
		            loUri.getScheme().equalsIgnoreCase("http") &&
		            !loUri.getHost().equalsIgnoreCase("127.0.0.1")
		   ){
			try {
				String html = "";
				byte[] loData = html.getBytes(ENCODING);
				InputStream loIs = new ByteArrayInputStream(loData);
				// This WebResourceResponse constructor exists from API 11, so older devices keep
				// the base response.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					loResp = new WebResourceResponse("text/html", ENCODING, loIs);
				}
				
			} catch (Exception e) {
				// On failure the base response is returned unchanged.
				Log.w("Ralsavia", String.format("PPWebActivity.GapViewClient.shouldInterceptRequest: " 
							+ "Error overriding resource response: %s", ENCODING),e );
			}
			
		}
		
		return loResp;
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		// Starts as true because close, gap and special URLs are all handled here rather than
		// loaded.
		boolean result = true;
		
        Log.d("Ralsavia",  "PPWebActivity.shouldOverrideUrlLoading - "+url);

		if(url == null){
			// A null URL returns false, leaving the load to the WebView.
			return false;
		}
		
		if ("ralsavia://close".equalsIgnoreCase(url)){
			activity.finish();
		}else if (url.startsWith("ralsavia://gap/")) {
			//if the url is ralsavia://gap/something .. we have to evaluate the command
			gapPlugin.openGapUrl(url);
		}else{
			//this is a special ralsavia url so user should handle this like a global url
			//and not with this WebView
			if (PPUtilities.isSpecialUrl(url) || url.contains("ppbt=")) {
				PPApplication.openUrl(activity, url);
			}else{
				result = super.shouldOverrideUrlLoading(view, url);	
			}
		}
		
		return result;
	}
	
}
