/*
 * Runs a JavaScript snippet in a bridge's web view through a javascript: URL, wrapped in try/catch
 * so a failing page function only logs to the page console.
 */
package com.ralsavia.reader.ads.caching;

import com.ralsavia.reader.util.DebugUtils;

//--------------class JsExecuteTask start--------------
class JsExecuteTask implements Runnable {
	
	final WebViewEventBridge bridge;
	final String call;
	final String eventName;
	
	JsExecuteTask(WebViewEventBridge bridge, String call, String eventName) {
		this.bridge = bridge;
		this.call = call;
		this.eventName = eventName;
	}
	
	@Override
	public void run() {
		// Call "x();" with event "created" becomes "javascript:try{x();}catch(e){...}" with
		// "created" in the logged message.
		String fullCall = "javascript:try{" + call + "}catch(e){console.log('exception firing "+ eventName +" Reader event from native');};";
		DebugUtils.debugLog("Reader", "ADVStateContext.executeJsCommandToWebView - webview: " + bridge.webView + "; command: " + fullCall);
		bridge.webView.loadUrl(fullCall);			
	}
}
//--------------class JsExecuteTask end--------------
