/*
 * Client for a WebView inside a fragment panel: it logs page events, runs an optional local
 * webview.js after each page, cancels every load that hits an SSL error, and routes navigation.
 * shouldOverrideUrlLoading tests URLs in a fixed order: close URL, gap bridge URL (passed to its
 * own GapPlugin), special app URL (passed to the application after the panel's state is reset),
 * then the default handling. A close either finishes the activity or posts closeAction to the
 * WebView; by default that action is a WebViewTeardown for this client.
 */
package com.ralsavia.reader.bridge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.fragment.webpanel.WebPanelFragment;
import com.ralsavia.reader.model.state.VoidState;
import com.ralsavia.reader.util.DebugUtils;
import com.ralsavia.reader.util.PPUtilities;

import java.io.File;
import java.util.List;

public class FragmentWebViewClient extends WebViewClient {
 
    private final WebPanelFragment listener;
    private final Activity activity;
    final WebView webView;
    private final GapPlugin gapPlugin;
    private final String logName;
    private final boolean finishOnClose;
    private final String closeUrl = "ralsavia://close";
    /**
     * Set at the field declaration with this client as its target; the second constructor replaces
     * it with the caller's runnable.
     */
    private Runnable closeAction = new WebViewTeardown(this);
    
    public FragmentWebViewClient(final Activity activity, final WebPanelFragment listener, 
            final WebView webView, final String logName, final boolean finishOnClose) {
        this.activity = activity;
        this.listener = listener;
        this.webView = webView;
        // A null or empty logName falls back to webView.toString() for log tags.
        this.logName = TextUtils.isEmpty(logName) ? webView.toString() : logName;
        this.gapPlugin = new GapPlugin(webView);
        this.finishOnClose = finishOnClose;
    }
    
    public FragmentWebViewClient(final ActionBarActivity activity, final WebPanelFragment listener, 
            final WebView webView, final String logName, final boolean finishOnClose,
            final Runnable runnable) {
        this(activity, listener, webView, logName, finishOnClose);
        closeAction = runnable;
    }

    /**
     * Posting to the WebView queues the action instead of running it inside the current navigation
     * callback.
     */
    private void runCloseAction(){
        webView.post(closeAction);
    }
    
    private boolean isCloseUrl(final String url){
        boolean result = closeUrl.equalsIgnoreCase(url);
        Uri loUri = Uri.parse(url);
        
        if(!result && loUri.isHierarchical()){
            List<String> $url = loUri.getPathSegments();
            if($url.size() >= 3 && "openUrl".equalsIgnoreCase($url.get(0))){
                result = closeUrl.equalsIgnoreCase($url.get(1));
            }
        }
        
        return result;
    }
    
    @Override
    public void onLoadResource(final WebView view, final String url) {
        Log.d("Ralsavia", "PPFragmentWebViewClient.onLoadResource - ["+this.logName+"] "+url);
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        Log.d("Ralsavia", "PPFragmentWebViewClient.onPageFinished - ["+this.logName+"] Finished page loading: " + url);
        
        // The script path is rebuilt and the file read again after every page finishes, so edits
        // to webview.js take effect on the next load.
        String hoPath = PPUtilities.getHomeFolderPath()+"/webview.js";
        File hoJS = new File( hoPath );
        if(hoJS.exists()){
            String js = "javascript:"+PPUtilities.readFileAsString(hoPath, "UTF-8");
            view.loadUrl(js);
        }
        
        super.onPageFinished(view, url);
        
        /*
         * Resumes the browser timers.
         */
        view.resumeTimers();

    }

  
    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        Log.d("Ralsavia", "PPFragmentWebViewClient.onPageStarted - ["+this.logName+"] Started page loading: " + url);
        
        super.onPageStarted(view, url, favicon);

    }

 
    @Override
    public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.e("Ralsavia", "PPFragmentWebViewClient.onReceivedError: ["+this.logName+"] Error code=" + errorCode + " Description=" + description + " URL=" + failingUrl);

    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
        Log.w("Ralsavia", "PPFragmentWebViewClient.onReceivedSslError - ["+this.logName+"] SSL Error received: " + error);
        // Cancelling stops the load that has the certificate error.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        boolean result;
        
        DebugUtils.debugLog("Ralsavia", "PPFragmentWebViewClient.shouldOverrideUrlLoading - ["+this.logName+"] "+url);

        // A null URL goes to the base implementation before any scheme tests, which would
        // otherwise throw on it.
        if (url == null) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        
        if (isCloseUrl(url)) {
            // With finishOnClose set but no activity, the close still runs closeAction.
            if (finishOnClose && activity != null) {
                activity.finish();
            }else{
                runCloseAction();
            }
            return true;
        } 

        //if the url is ralsavia://gap/something .. we have to evaluate the command
        if (url.startsWith("ralsavia://gap/")) {
            gapPlugin.openGapUrl(url);
            return true;
        }
        
        //this is a special ralsavia url so user should handle this like a global url
        //and not with this WebView
        if (PPUtilities.isSpecialUrl(url) || url.contains("ppbt=")) {
            // The panel's state is replaced with a VoidState before the URL goes to the
            // application; true is returned even when activity is null, so this WebView never
            // loads the URL.
            if (this.listener != null) {
                this.listener.setState( new VoidState(this.listener) );
            }

            if (this.activity != null) {
                PPApplication.openUrl(activity, url);
            }
            return true;
        }

        // Ordinary URLs are left to the base implementation.
        result = super.shouldOverrideUrlLoading(view, url);

        return result;
    }

    
}
