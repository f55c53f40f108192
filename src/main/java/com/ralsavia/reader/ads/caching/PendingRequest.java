/*
 * Holds one command request deferred until the ad manager is ready: the handler to run, its JSON
 * arguments and the result callback, replayed by ADVCacheManager.setLoaded. Every field is set
 * once in the constructor.
 */
package com.ralsavia.reader.ads.caching;

import com.ralsavia.reader.command.adv.AdvCacheCommand;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;

class PendingRequest {
	
	private AdvCacheCommand handler;
	private JSONArray arguments;
	private JsonResultListener callback;
	final ADVCacheManager advManager;
	
	public PendingRequest(ADVCacheManager manager, AdvCacheCommand handler, JSONArray arguments, JsonResultListener callback) {
		super();
		advManager = manager;
		this.handler = handler;
		this.arguments = arguments;
		this.callback = callback;
	}

	public JsonResultListener getCallback() {
		return callback;
	}

	public AdvCacheCommand getHandler() {
		return handler;
	}

	public JSONArray getArguments() {
		return arguments;
	}
	
}
