/*
 * Connects a web view to a state object: sendEvent hands each event name to the current State,
 * which starts as VoidState and can be replaced through setState, and invokeCallback posts a call
 * into the page onto the web view's thread. isReady always returns true and the other StateContext
 * callbacks do nothing.
 */
package com.ralsavia.reader.ads.caching;

import android.webkit.WebView;

import com.ralsavia.reader.model.state.State;
import com.ralsavia.reader.model.state.StateContext;
import com.ralsavia.reader.model.state.VoidState;

public class WebViewEventBridge implements StateContext {
	
	private State state = new VoidState(this);
	final WebView webView;
	
	WebViewEventBridge(WebView webView) {
		this.webView = webView;
	}
	
	private void executeJs(String name, String js) {
		webView.post(new JsExecuteTask(this, js, name));
	}
	
	@Override
	public void setState(State state) {
		this.state = state;
	}
	
	@Override
	public boolean isReady() {
		return true;
	}
	
	@Override
	public void setReady(boolean ready) {
		
	}
	
	@Override
	public void setPlaying(boolean playing) {
		
	}
	
	@Override
	public void onStarted() {
		
	}
	
	@Override
	public void onStopped() {
		
	}
	
	@Override
	public void invokeCallback(String event) {
		// Calls the page function Ralsavia.<event>(), for example Ralsavia.created().
		executeJs(event, "Ralsavia." + event + "();");
	}
	
	@Override
	public void sendEvent(String name) {
		state.handleEvent(name);
	}
}
