/*
 * Forwards the archived issues list delivered by the issue archive straight to the command's
 * result listener as a JSON array.
 */
package com.ralsavia.reader.command.cache;

import com.ralsavia.reader.model.ArchivedIssuesListener;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;

class CacheIndexCallback implements ArchivedIssuesListener{

	final CacheIndexCommand owner;
	final JsonResultListener callback;
	
	CacheIndexCallback(CacheIndexCommand owner, JsonResultListener callback){
		this.owner = owner;
		this.callback = callback;
	}
	
	@Override
	public void onIssuesLoaded(JSONArray issues){
		callback.onArray(issues);
	}
	
}
