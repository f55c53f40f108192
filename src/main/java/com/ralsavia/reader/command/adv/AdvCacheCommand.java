/*
 * Serves cached-file load requests for ad content by reusing the parent command's loading after a
 * readiness check on the shared ad cache manager. Until that manager reports ready, requests from
 * any webview other than the one it holds go to its queue instead of being loaded.
 */
package com.ralsavia.reader.command.adv;

import android.content.Context;
import android.webkit.WebView;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.ads.caching.ADVCacheManager;
import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.command.cache.CacheLoadCommand;
import com.ralsavia.reader.util.DebugUtils;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;
import org.json.JSONException;

public class AdvCacheCommand extends CacheLoadCommand implements GapCommand {
	/**
	 * Compared by identity with the cache manager's webview to decide whether a request must wait.
	 */
	private final WebView webView;

	public AdvCacheCommand(WebView webView) {
		this.webView = webView;
	}

	@Override
	public void execute(Context context, JSONArray args, JsonResultListener resultListener) {
		try {
			ADVCacheManager cacheManager = (ADVCacheManager) PPApplication.getInstance().getAdCache();
			boolean ready = cacheManager.isReady();
			// before the ready signal, requests from other webviews are queued
			if (cacheManager.getWebView() != webView && !ready) {
				// queue the request
				cacheManager.queueRequest(this, args, resultListener);
				return;
			}
			// A missing aging argument means 0. Non-numeric text such as "abc" raises a debug
			// assertion and falls back to Integer.MAX_VALUE.
			int aging = 0;
			if (args.length() > 1) {
				try {
					String agingString = args.getString(1);
					aging = Integer.parseInt(agingString);
				} catch (NumberFormatException nfe) {
					DebugUtils.assertTrueWithMessage(false, "Wrong aging parameter in configuration");
					nfe.printStackTrace();
					aging = Integer.MAX_VALUE;
				}

			}
			String url = args.getString(0);

			loadCachedFile(url, aging, resultListener);

		} catch (JSONException e) {
			e.printStackTrace();
			resultListener.onErrorText("Json Exception");
		}
	}

}
