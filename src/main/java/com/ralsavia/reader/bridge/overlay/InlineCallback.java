package com.ralsavia.reader.bridge.overlay;

import com.ralsavia.reader.util.JsonResultListener;

/**
 * @class InlineCallback
 * 
 */
class InlineCallback implements Runnable {
	
	/**
	 * Parent
	 */
	final InlinePlugin parent;

	/**
	 * User Callback
	 */
	final JsonResultListener callback;
	
	/**
	 * @param inlinePlugin
	 * @param callback
	 */
	InlineCallback(InlinePlugin inlinePlugin, JsonResultListener callback) {
		// parent
		this.parent = inlinePlugin;

		// callback
		this.callback = callback;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		
		// call user callback
		callback.onText("");
	}
}
