/*
 * Asks the issue archive to delete the entry for the given URL and aging value, both taken as
 * strings. It replies with empty text once the archive calls back through refresh.
 */
package com.ralsavia.reader.command.cache;

import android.content.Context;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;
import org.json.JSONException;

public class CacheFetchCommand implements GapCommand {
	private void fetchFile(String url, String aging, JsonResultListener resultListener){
		CacheFetchCallback callback = new CacheFetchCallback(this, resultListener);
		// The reply depends entirely on the archive invoking refresh on this callback.
		PPApplication.getInstance().getIssueArchive().deleteIssue(url, aging, callback);
	}
	
	@Override
	public void execute(Context context, JSONArray args, JsonResultListener resultListener){
		try {
			String url = args.getString(0);
			String aging = args.getString(1);

			fetchFile(url, aging, resultListener);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
}
