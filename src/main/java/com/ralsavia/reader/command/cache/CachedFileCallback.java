/*
 * Replies with the absolute path of the file the resource cache delivered. On failure it sends the
 * exception's message as error text, or null when no exception is given.
 */
package com.ralsavia.reader.command.cache;

import com.ralsavia.reader.util.JsonResultListener;
import com.ralsavia.reader.util.cache.ImageLoadListener;

import java.io.File;

class CachedFileCallback extends ImageLoadListener {

	final CachedFileCommand owner;
	final JsonResultListener callback;


	CachedFileCallback(CachedFileCommand owner, JsonResultListener callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onFileLoaded(String id, File destFile) {
		callback.onText(destFile.getAbsolutePath());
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
