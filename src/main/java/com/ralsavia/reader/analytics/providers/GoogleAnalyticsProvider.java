/*
 * Sends Google Analytics hits through one Tracker built in the constructor from the tracking id.
 * Download and read callbacks pass a path to the tracker and then call trackKeyedEvent. The
 * content and ad callbacks use trackKeyedEvent as well.
 */
package com.ralsavia.reader.analytics.providers;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.util.DebugUtils;

import junit.framework.Assert;

public class GoogleAnalyticsProvider extends AbstractAnalyticsProvider {
    
    private final Tracker tracker;

    public GoogleAnalyticsProvider(String trackingId) {
        
        // A null tracking id fails here with an AssertionFailedError before any tracker is
        // created.
        Assert.assertNotNull(trackingId);

        DebugUtils.debugLog("ReaderApp", "PPGoogleAnalyticsProvider - " + trackingId);
                
        boolean isDebuggable = PPApplication.getInstance().isDebuggable();       
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(PPApplication.getInstance());
        tracker = analytics.newTracker(trackingId);
        if ( isDebuggable ) {
            analytics.d().a(0);
        }
    }

    @Override
    public void startSession(Activity activity) {
        GoogleAnalytics.getInstance(activity).a(activity);
    }
    
    @Override
    public void trackDownload(Issue issue) {
        String contentId = String.format("%s/%s", issue.getPublicationId(), issue.getIssueId());
        String pagePath = String.format("/download/%s", contentId);
        tracker.a(pagePath);
        trackKeyedEvent("download", contentId);
    }
    
    /**
     * Position 7 gives /read/P/I/007. The three-digit padding keeps paths in page order when
     * sorted as text.
     */
    @Override
    public void startRead(Issue issue, int position, String folioId) {
        String contentId = String.format("%s/%s/%03d", issue.getPublicationId(), issue.getIssueId(), position);
        String pagePath = String.format("/read/%s", contentId);
        tracker.a(pagePath);
        trackKeyedEvent("read", contentId);

        Log.d("ReaderApp", "PPGoogleAnalyticsProvider.startRead - " + pagePath);
    }

    @Override
    public void trackContent(Issue issue, String page, String title,
            String url) {
        if ( page.equals("video") ) {     
            trackKeyedEvent("video", title);
        } else if ( page.equals("gallery") ) {
            trackKeyedEvent("gallery", title);
        }
    }
    
    /**
     * Returns -1 for null or non-numeric text, since Long.parseLong throws NumberFormatException
     * for both. An input of "-1" is therefore treated the same as a non-number.
     */
    private long parseLongOr(String value) {

        long parsedValue = -1;

        try {
            parsedValue = Long.parseLong(value);
        } catch (NumberFormatException nfe) {
            parsedValue = -1;
        }
        return parsedValue;
    }
    
    /**
     * A numeric value such as "42" is sent as the number 42 with a null label. Text such as
     * P/I/007 becomes the label, with value -1. Exceptions from building or sending are logged and
     * swallowed.
     */
    @Override
    public void trackKeyedEvent(String eventName, String value) {
        
        long numericValue = parseLongOr(value);
        String label = (numericValue == -1) ? value : null;
        try {
            tracker.a(new com.google.android.gms.analytics.d()
                    .a(PPApplication.getInstance().getAppPackageName())
                    .b(eventName)
                    .c(label)
                    .a(numericValue)
                    .a());
            Log.d("ReaderApp", "PPGoogleAnalyticsProvider - sent " + eventName);
        } catch (Exception ex) {
           DebugUtils.debugLogWithException("ReaderApp", "PPGoogleAnalyticsProvider - Exception tracking Google Event: ", ex);
        }
    }

    @Override
    public void endSession(Activity activity) {
        GoogleAnalytics.getInstance(activity).c(activity);
    }

    /**
     * section is not used, matching the Flurry provider's ad callbacks.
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
