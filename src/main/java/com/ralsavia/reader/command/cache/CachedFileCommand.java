/*
 * Requests issue metadata from the resource cache using the issue id and full file name from the
 * first two arguments. It replies through the callback with the cached file's path or an error
 * message.
 */
package com.ralsavia.reader.command.cache;

import android.content.Context;

import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.util.JsonResultListener;
import com.ralsavia.reader.util.cache.ResourceCache;

import org.json.JSONArray;
import org.json.JSONException;

public class CachedFileCommand implements GapCommand {

	private void fetchCachedFile(String issueId, String fullFilename, JsonResultListener resultListener){
		CachedFileCallback callback = new CachedFileCallback(this, resultListener);

		// Runs asynchronously, so the reply arrives later through the callback.
		ResourceCache.getInstance().fetchIssueMetadataAsync(issueId, fullFilename, callback);
	}
	
	@Override
	public void execute(Context context, JSONArray args, JsonResultListener resultListener){
		try{
			String issueId = args.getString(0);
			String fullFilename = args.getString(1);

			fetchCachedFile(issueId, fullFilename, resultListener);
		} catch (JSONException je ){
			je.printStackTrace();
		}
	}
}
