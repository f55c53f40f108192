/*
 * Shows and hides full-screen custom views, such as HTML5 video, that the WebView hands over,
 * moving them into a host container and swapping visibility between that container and the
 * WebView. onShowCustomView and onHideCustomView share the customView, container and callback
 * fields: a non-null customView marks one view as showing, and any further show request is ignored
 * until a hide runs. A hide can come from the WebView, from dismissCustomView, or from a VideoView
 * finishing playback. On phones the screen follows the sensor while a view is up and is set back
 * to portrait afterwards, and console and prompt messages are logged under sourceId.
 */
package com.ralsavia.reader.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.DisplayType;
import com.ralsavia.reader.util.DebugUtils;

public class CustomViewChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener {

    private View customView;
    private FrameLayout container;
    private CustomViewCallback customViewCallback;
    private final WebView webView;
    private final String sourceId;
    private ActionBar actionBar;

    /**
     * The context argument is not used and sourceId falls back to webView.toString(); container
     * and actionBar stay null, so with this constructor onShowCustomView and onHideCustomView
     * return without doing anything.
     */
    public CustomViewChromeClient(final Context context, final WebView webView) {
        this(webView, webView.toString());
    }

    public CustomViewChromeClient(final WebView webView, final FrameLayout container, 
            final ActionBar actionBar, final String sourceId) {
        this(webView, sourceId);
        this.container = container;
        this.actionBar = actionBar;
    }
    
    public CustomViewChromeClient(final WebView webView, final String sourceId) {
        this.webView = webView;
        this.sourceId = sourceId;
    }
        
    /**
     * Returns true only when a view was showing and has just been hidden, so a caller can tell
     * whether the request was consumed.
     */
    public boolean dismissCustomView() {
        if(this.isCustomViewShowing()) {
            this.onHideCustomView();
            return true;
        }
        return false;
    }
    
    public boolean isCustomViewShowing() {
        return this.customView != null;
    }
    
    /**
     * An empty frame sized to match its parent stands in for the video while it loads.
     */
    @Override
    public View getVideoLoadingProgressView (){
        FrameLayout frame = new FrameLayout (webView.getContext());
        frame.setLayoutParams (new ViewGroup.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frame;
    }

    /**
     * Registered in onShowCustomView on a focused VideoView, so the player is stopped and the
     * WebView comes back once playback ends.
     */
    @Override
    public void onCompletion(final MediaPlayer mp) {
        mp.stop();
        this.onHideCustomView();
    }
    
    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        DebugUtils.debugLog("Ralsavia", "PPChromeClient.onConsoleMessage [m,ln,sid "+this.sourceId+"] -- "+message+" -- From line "+lineNumber+" of "+sourceID+"\n  _");
        super.onConsoleMessage(message, lineNumber, sourceID);
    }

    /**
     * Returning true tells the WebView the message is handled, so it does not also do its own
     * logging.
     */
    @Override
    public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
        String message = consoleMessage.message();
        int lineNumber = consoleMessage.lineNumber();
        String sourceID = consoleMessage.sourceId();
        DebugUtils.debugLog("Ralsavia", "PPChromeClient.onConsoleMessage [ConsoleMessage "+this.sourceId+"] -- "+message+" -- From line "+lineNumber+" of "+sourceID+"\n  _"); 
        return true; //message handled
    }
    
    @Override
    public void onHideCustomView() {
        // Because customView is reset at the end, a second hide call stops at this guard.
        if (customView == null || container == null) {
            return;
        }
        
        customView.setVisibility(View.GONE);
        container.removeView(customView);
        container.setVisibility(View.GONE);
        // The callback was stored by onShowCustomView, the only place that makes customView
        // non-null, so it is set whenever this line is reached.
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
        if(this.actionBar != null){
            this.actionBar.show();
        }
        // The cast needs the WebView's context to be an Activity; anything else throws
        // ClassCastException here and in onShowCustomView.
        if (PPApplication.getDisplayType() == DisplayType.DISPLAY_PHONE) {
            //phones go back to portrait
            ((Activity)webView.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Cleared last, so isCustomViewShowing stays true until every restore step above has run.
        customView = null;
    }

    @Override
    public boolean onJsPrompt(final WebView view, final String url, final String message,
            final String defaultValue, final JsPromptResult result) {
        String loUrl = view.getOriginalUrl();
        DebugUtils.debugLog("Ralsavia", "PPChromeClient.onJsPrompt - "+loUrl+ " -- "+message +"\n _"); 
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
    
    @Override
    public void onShowCustomView(final View view, final CustomViewCallback callback) {
        // Only one custom view at a time; without a container the request is dropped and the
        // callback is not stored.
        if (customView != null || container == null) {
            return; //there's another view showing
        }
        customViewCallback = callback;
        
        //add view to our container
        container.addView(view);
        customView = view;
        
        //show it, hide web view
        webView.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        container.bringToFront();
        if(this.actionBar != null){
            this.actionBar.hide();
        }
        
        // Only a VideoView that is the focused direct child of the shown group gets the completion
        // listener; any other view closes only through an explicit hide.
        if (view instanceof ViewGroup) {
            View child = ((ViewGroup)view).getFocusedChild();
            if (child instanceof VideoView) {
                VideoView videoView = (VideoView)child;
                videoView.setOnCompletionListener(this);
            }
        }
        
        if (PPApplication.getDisplayType() == DisplayType.DISPLAY_PHONE) {
            //let the video follow the device rotation (reset to portrait on hide)
            ((Activity)webView.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }
    
}
