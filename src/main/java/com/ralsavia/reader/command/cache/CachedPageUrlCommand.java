/*
 * Asks the resource cache to fetch a page of an issue at a given size and replies with the id the
 * cache reports once the page is ready. The arguments are issue id, page id, then page number,
 * width and height as numeric text.
 */
package com.ralsavia.reader.command.cache;

import android.content.Context;

import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.util.DebugUtils;
import com.ralsavia.reader.util.JsonResultListener;
import com.ralsavia.reader.util.cache.ResourceCache;

import org.json.JSONArray;
import org.json.JSONException;

public class CachedPageUrlCommand implements GapCommand {
	private void requestPageUrl(String issueId, String pageId, int pageNumber, int width, int height, JsonResultListener resultListener){
		CachedPageUrlCallback callback = new CachedPageUrlCallback(this, resultListener);

		ResourceCache.getInstance().fetchPageAsync(issueId, pageId, pageNumber, width, height, callback);
	}
	
	@Override
	public void execute(Context context, JSONArray args, JsonResultListener resultListener){
		try{
			String issueId = args.getString(0);
			String pageId = args.getString(1);
			// Each number arrives as text, such as "12". Text like "12px" throws
			// NumberFormatException, which replies "Wrong parameters" and raises a debug assertion
			// before any fetch.
			int pageNumber = Integer.parseInt(args.getString(2));
			int width = Integer.parseInt(args.getString(3));
			int height = Integer.parseInt(args.getString(4));

			requestPageUrl(issueId, pageId, pageNumber, width, height, resultListener);
		} catch (JSONException je ){
			resultListener.onErrorText("Json Error");
			je.printStackTrace();
		} catch (NumberFormatException nfe){
            nfe.printStackTrace();
			resultListener.onErrorText("Wrong parameters");
			DebugUtils.assertTrueWithMessage(false, "Wrong int parameters requesting a cached page url");
		}
	}
}
