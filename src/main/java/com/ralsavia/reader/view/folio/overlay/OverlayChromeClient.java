/*
 * Chrome client for overlay web views. It logs console messages, confirms alerts at once, and
 * starts a focused VideoView inside a full-screen custom view, with itself as that video's
 * completion and error listener. Building it also creates the GapPlugin bridge on the owning
 * OverlayWebView, which OverlayWebViewClient uses for bridge URLs.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.ralsavia.reader.bridge.CustomViewChromeClient;
import com.ralsavia.reader.bridge.GapPlugin;
import com.ralsavia.reader.util.DebugUtils;
import com.ralsavia.reader.view.FullscreenWebView;

class OverlayChromeClient extends CustomViewChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener{
	
	final OverlayWebView owner;

	public OverlayChromeClient(OverlayWebView owner, Context context, FullscreenWebView webview) {
		super(context, webview);
		this.owner = owner;
		// owner.bridge is only set once this client is constructed, so the web view client can
		// route bridge URLs only after this point.
		owner.bridge = new GapPlugin(webview);
	}

	@Override
	public View getVideoLoadingProgressView() {
		return super.getVideoLoadingProgressView();
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		
	}

	@Override
	public void onConsoleMessage(String message, int lineNumber, String sourceID) {
		DebugUtils.debugLog("Ralsavia", String.format("PPChromeClient.onConsoleMessage - %s -- From line %d of %s", message, lineNumber, sourceID));
		super.onConsoleMessage(message, lineNumber, sourceID);
	}
	
	@Override
	public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
		DebugUtils.debugLog("Ralsavia", String.format("PPChromeClient.onConsoleMessage - %s -- From line %d of %s", consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId()));
		// Returning true marks the message as handled after logging it.
		return true;
	}	

	@Override
	public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
		// Returning false leaves the error unhandled, so the media player goes on to call
		// onCompletion.
		return false;
	}
	
	@Override
	public void onHideCustomView() {
		super.onHideCustomView();
	}
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		// Every alert is confirmed without showing a dialog; true tells the web view the alert was
		// handled.
		result.confirm();
		return true;
	}
	
	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		Log.w("Ralsavia", String.format("Webview JS prompt: %s", message));
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}
	
	@Override
	public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// Only a FrameLayout whose focused child is a VideoView is acted on; any other custom view
		// is not passed to the superclass.
		if(view instanceof FrameLayout) {
			FrameLayout container = (FrameLayout) view;
			if(container.getFocusedChild() instanceof VideoView) {
				VideoView video = (VideoView) container.getFocusedChild();
				video.setOnCompletionListener(this);
				video.setOnErrorListener(this);
				video.start();
			}
		}
	}
}
