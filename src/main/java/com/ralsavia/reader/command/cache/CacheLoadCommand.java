/*
 * Loads a URL through the shared resource cache and replies with the local path of the cached
 * file. The first argument is the URL, whose parameters PPUtilities substitutes before the lookup,
 * and the optional second argument is an aging value given as text. Subclasses reuse
 * loadCachedFile after their own checks.
 */
package com.ralsavia.reader.command.cache;

import android.content.Context;

import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.util.DebugUtils;
import com.ralsavia.reader.util.JsonResultListener;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.cache.ResourceCache;

import org.json.JSONArray;
import org.json.JSONException;

public class CacheLoadCommand implements GapCommand {

	@Override
	public void execute(Context context, JSONArray args,
			JsonResultListener resultListener) {
		try {
			String url = args.getString(0);
			
			int aging = 0;
			// With no second argument, aging stays 0. Text such as "7" gives 7, while non-numeric
			// text triggers a debug assertion and uses Integer.MAX_VALUE.
			if (args.length() > 1){
				try{
					String agingString = args.getString(1);
					aging = Integer.parseInt(agingString);
				} catch (NumberFormatException nfe){
					DebugUtils.assertTrueWithMessage(false, "Wrong aging parameter in configuration");
					nfe.printStackTrace();
					aging = Integer.MAX_VALUE;
				}

			}
			loadCachedFile(url, aging, resultListener);
			
		} catch (JSONException e) {
			e.printStackTrace();
			resultListener.onErrorText("Wrong Parameters");
		} catch (NumberFormatException ne){
			ne.printStackTrace();
			resultListener.onErrorText("Wrong Parameters");
		}
	}

	protected void loadCachedFile(String url, int aging, JsonResultListener resultListener) {
		
		String replaced = PPUtilities.replaceParameters(url);
		CacheLoadCallback callback = new CacheLoadCallback(this, resultListener);

		ResourceCache.getInstance().getCachedUrlAsync(replaced, aging, callback);
	}
	
}
