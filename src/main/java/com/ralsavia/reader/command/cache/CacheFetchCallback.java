/*
 * Adapts the archive's Refreshable callback to a command reply: when refresh is called, it sends
 * empty text to the stored listener.
 */
package com.ralsavia.reader.command.cache;

import com.ralsavia.reader.util.JsonResultListener;
import com.ralsavia.reader.util.Refreshable;

class CacheFetchCallback implements Refreshable{

	final CacheFetchCommand owner;
	final JsonResultListener callback;
	
	CacheFetchCallback(CacheFetchCommand owner, JsonResultListener callback) {
		this.owner = owner;
		this.callback = callback;
	}
	
	@Override
	public void refresh() {
		callback.onText("");
	}
	
}
