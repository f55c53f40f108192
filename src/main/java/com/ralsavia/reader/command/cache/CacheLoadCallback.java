/*
 * Turns a resource cache result into a reply: either the loaded file's absolute path, or the
 * exception's message as error text.
 */
package com.ralsavia.reader.command.cache;

import com.ralsavia.reader.util.JsonResultListener;
import com.ralsavia.reader.util.cache.ImageLoadListener;

import java.io.File;

class CacheLoadCallback extends ImageLoadListener {

	final CacheLoadCommand owner;
	final JsonResultListener callback;


	CacheLoadCallback(CacheLoadCommand owner, JsonResultListener callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onFileLoaded(String id, File destFile) {
		String destAbsPath = destFile.getAbsolutePath();
		// Directories get a trailing slash, so /data/cache/issue becomes /data/cache/issue/, while
		// plain files keep their path unchanged.
		if (destFile.isDirectory()){
			if (!destAbsPath.endsWith("/")) {
				destAbsPath = destAbsPath + "/";
			}
		}

		callback.onText(destAbsPath);
	}

	@Override
	public void onLoadError(String id, Exception ex) {
		// A null exception yields a null error text.
		String errorString = null;
		if (ex != null){
			errorString = ex.getMessage();
		}

		callback.onErrorText(errorString);
	}

}
