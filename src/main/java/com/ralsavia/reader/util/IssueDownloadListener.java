/*
 * Links issue loading to a JSON result callback. showMessage reports success and starts loading
 * the issue feed with itself as listener, while showAppMessage reports an authorization error. The
 * edition callbacks then start a download task or open the issue, or show a toast on failure.
 */
package com.ralsavia.reader.util;

import android.content.Context;
import android.widget.Toast;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.util.cache.ImageLoadListener;
import com.ralsavia.reader.util.cache2.IssueManager;

import org.json.JSONException;
import org.json.JSONObject;

public class IssueDownloadListener extends ImageLoadListener implements MessageDisplay
{
	private final JsonResultListener callback;
	private final PPApplication application;
    private final IssueManager issueManager;
    
    public IssueDownloadListener(PPApplication application, IssueManager manager, JsonResultListener callback)
    {
    	this.issueManager = manager;
    	this.application = application;
    	this.callback = callback;
    }

	@Override
	public void showMessage(Context context, String publicationName, String issueName, int duration) 
	{
    	// report success before the feed is loaded
		JSONObject json = new JSONObject();
		
    	// A JSONException is only printed, so the callback may receive an incomplete object.
    	try {
			json.put("result", "success");
			json.put("alreadyArchived", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	// Success is reported before the feed loads, so a later feed error reaches the user only
    	// as a toast, not through the callback.
    	callback.onObject( json );
    	
    	// load the feed
    	Issue issue = new Issue(publicationName, issueName);
    	
		issue.loadFeed(this);
	}

	@Override
	public void showAppMessage(PPApplication application, Context context, String message) 
	{
		// report that the user is not authorized
		JSONObject json = new JSONObject();
		
    	try {
			json.put("result", "error");
			json.put("error", "not authorized");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	callback.onObject( json );
	}

	@Override
	public void onEditionLoaded(Issue issue)
	{
		// Issues with a folio go through a download task; all other issues are started directly.
		if( issue.hasFolio() )
		{
			issueManager.loadDownloadTask(issue);
		}
		else
		{
			issueManager.startIssue(issue);
		}
	}
	
	@Override
	public void onEditionError(Issue issue, Exception e)
	{
		// The message depends on connectivity at the moment the error arrives.
		int msgId = application.isNetworkConnected() ? 
    			R.string.reader_loadingError : R.string.reader_loadingErrorWhileOffline;
		
    	Toast.makeText(application, msgId, Toast.LENGTH_LONG).show();
	}
}
