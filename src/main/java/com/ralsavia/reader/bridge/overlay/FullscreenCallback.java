package com.ralsavia.reader.bridge.overlay;

import com.ralsavia.reader.util.JsonResultListener;

/**
 * @class FullscreenCallback
 * 
 */
class FullscreenCallback implements Runnable {

	/**
	 * Parent
	 */
	final FullscreenPlugin parent;

	/**
	 * Callback
	 */
	final JsonResultListener callback;

	/**
	 * @param fullscreenPlugin
	 * @param callback 
	 */
	FullscreenCallback(FullscreenPlugin fullscreenPlugin, JsonResultListener callback) {
		// parent
		this.parent = fullscreenPlugin;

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
