package com.ralsavia.reader.bridge.overlay;

import android.graphics.RectF;
import android.webkit.WebView;

import com.ralsavia.reader.util.JsonResultListener;

/**
 * @class PositionHolder
 * 
 * Utility class reporting the position of a WebView inside an overlay
 */
public class PositionHolder {

	/**
	 * WebView hosting PositionPlugin
	 */
	private final WebView webView;
	
	/**
	 * Last computed position rectangle
	 */
	private RectF rect;

	/**
	 * Constructs a new PositionHolder 
	 * 
	 * @param webView1
	 */
	public PositionHolder(WebView webView1) {

		// initialize collaborators
		this.webView = webView1;
	}

	/**
	 * Builds a rect json string and sends it
	 * 
	 * @param rectangle
	 * @param callback
	 */
	private void sendRect(RectF rectangle, JsonResultListener callback) {
		
		// build a json list
		String format = "{width: %d, height: %d, x: %d, y: %d}";
		// The casts drop any fraction. The rect is built from whole pixels, so nothing is lost
		// here.
		String result = String.format(format,
				(int) rectangle.width(), (int) rectangle.height(), 
				(int) rectangle.left, (int) rectangle.top);

		// callback
		callback.onText(result);
	}
	
	/**
	 * Computes the actual position inside overlays 
	 * and sends it as a json value to callback.
	 *  
	 * @param callback
	 */
	void sendPosition(JsonResultListener callback) { 

		// get bounds
		int[] coords = new int[2];
		webView.getLocationOnScreen(coords);

		// This is the screen position plus the view size. At (10, 20) with a 300x200 view, the
		// rect spans 10..310 by 20..220 and is sent as width 300, height 200, x 10, y 20.
		rect = new RectF(coords[0], coords[1], 
				coords[0] + webView.getWidth(), coords[1] + webView.getHeight());

		// send rect
		sendRect(rect, callback);
	}

	/**
	 * Sends the last computed position
	 * 
	 * @param callback
	 */
	void sendCachedPosition(JsonResultListener callback) {
		// With no earlier measurement, the position is measured now, which also fills the cache
		// for later calls.
		if (rect == null) {
			sendPosition(callback);
			return;
		}
		sendRect(rect, callback);
	}
}
