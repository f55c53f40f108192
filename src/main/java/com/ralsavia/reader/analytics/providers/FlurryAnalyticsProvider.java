/*
 * Maps session, download, read, content and ad callbacks onto FlurryAgent events with string
 * parameter maps. The API key from the constructor is used for every startSession.
 */
package com.ralsavia.reader.analytics.providers;

import android.app.Activity;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.ralsavia.reader.model.cache.Issue;

import java.util.HashMap;

import junit.framework.Assert;

/**
 * Flurry provider implementation
 * 
 */
public class FlurryAnalyticsProvider extends AbstractAnalyticsProvider {

    private final String apiKey;

    public FlurryAnalyticsProvider(String apiKey) {
        // A null key fails with an AssertionFailedError at construction rather than at the first
        // session.
        Assert.assertNotNull(apiKey);
        this.apiKey = apiKey;

        Log.d("ReaderApp", "PPFlurryAnalyticsProvider - " + apiKey);
    }

    @Override
    public void startSession(Activity activity) {
        FlurryAgent.onStartSession(activity, apiKey);
    }
    
    @Override
    public void trackDownload(Issue issue) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("publication", issue.getPublicationId());
        params.put("issue", issue.getIssueId());
        params.put("publication + issue", issue.getPublicationId() + "/" + issue.getIssueId());
        FlurryAgent.onEvent("download", params);
    }   

    @Override
    public void startRead(Issue issue, int position, String folioId) {
        String contentId = String.format("%s/%s", issue.getPublicationId(), issue.getIssueId());
        String pageId = String.format("%s/%03d", contentId, position);
        
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("publication", issue.getPublicationId());
        params.put("issue", issue.getIssueId());
        params.put("page", String.format("%03d", position));
        params.put("publication + issue", contentId);
        params.put("publication + issue + page", pageId);
        
        FlurryAgent.onEvent("read", params);
        FlurryAgent.onPageView();
    }
    
    /**
     * Only the page values video and gallery produce an event, with the title as its value. Any
     * other page is ignored.
     */
    @Override
    public void trackContent(Issue issue, String page, String title, String url) {
        
        if ( page.equals("video") ) {     
            trackKeyedEvent("video", title);
        } else if ( page.equals("gallery") ) {
            trackKeyedEvent("gallery", title);
        }
    }

    /**
     * A null value sends the event with a null map. Otherwise the map holds one entry keyed by the
     * event name. Exceptions are printed and swallowed.
     */
    @Override
    public void trackKeyedEvent(String adsEvent, String jsonStateAsString) {
        try {
            HashMap<String, String> params = null;
            if (jsonStateAsString != null) {
                params = new HashMap<String, String>();
                params.put(adsEvent, jsonStateAsString);
            }
            FlurryAgent.onEvent(adsEvent, params);            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void endSession(Activity activity) {
        FlurryAgent.onEndSession(activity);
    }

    /**
     * section is not used. The ad callbacks send only the title.
     */
    @Override
    public void trackAdStart(String section, String title) {
        trackKeyedEvent("ad", title);
    }

    @Override
    public void trackAdError(String section, String lastFiftyChars) {
        trackKeyedEvent("ad-error", lastFiftyChars);
    }

    @Override
    public void trackAdClick(String section, String title) {
        trackKeyedEvent("ad-click", title);
    }
}
