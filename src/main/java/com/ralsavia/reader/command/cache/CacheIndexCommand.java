/*
 * Ignores its arguments and asks the issue archive to load the archived issues. The reply is the
 * JSON array that the archive later hands to the callback.
 */
package com.ralsavia.reader.command.cache;

import android.content.Context;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;

public class CacheIndexCommand implements GapCommand {
	
	private void fetchIndex(JsonResultListener resultListener){
		CacheIndexCallback callback = new CacheIndexCallback(this, resultListener);

		PPApplication.getInstance().getIssueArchive().loadArchivedIssues(callback);
	}
	@Override
	public void execute(Context context, JSONArray args, JsonResultListener resultListener){
		fetchIndex(resultListener);
	}
}
