/*
 * Replies with the id the resource cache reports for a loaded page rather than the file path. On
 * failure it sends the exception's message as error text, or null if there is none.
 */
package com.ralsavia.reader.command.cache;

import com.ralsavia.reader.util.JsonResultListener;
import com.ralsavia.reader.util.cache.ImageLoadListener;

import java.io.File;

class CachedPageUrlCallback extends ImageLoadListener {

	final CachedPageUrlCommand owner;
	final JsonResultListener callback;
	
	CachedPageUrlCallback(CachedPageUrlCommand owner, JsonResultListener callback){
		this.owner = owner;
		this.callback = callback;
	}
	
	@Override
	public void onFileLoaded(String id, File destFile) {
		callback.onText(id);
	}

	@Override
	public void onLoadError(String id, Exception ex) {
		String errorString = null;
		if (ex != null){
			errorString = ex.getMessage();
		}

		callback.onErrorText(errorString);
	}
	
}
