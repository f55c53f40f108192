/*
 * Lists the callbacks through which the reader reports sessions, downloads, page reads, content,
 * media, ads and user state. Each provider here extends AbstractAnalyticsProvider, so it only
 * needs to override the callbacks it uses.
 */
package com.ralsavia.reader.analytics.providers;

import android.app.Activity;

import com.ralsavia.reader.model.cache.Issue;

import java.util.Map;

public interface AnalyticsListener {
    
    void setOrientation(int orientation);

    void refreshUserState();

    void startSession(Activity activity);

    /**
     * Track download
     */
    void trackDownload(Issue issue);

    /**
     * Undoes a pending startRead for the same issue and page. Only AdobeAnalyticsProvider queues
     * reads, so only there does it have an effect.
     */
    void cancelRead(Issue issue, int pageNumber);

    /**
     * Whatever its name, AdobeAnalyticsProvider and FlurryAnalyticsProvider treat the third
     * argument as a folio id.
     */
    void startRead(Issue issue, int pageNumber, String title);

    void trackContentView( Issue issue, String ratioName, String title );

    /**
     * Track video or gallery content
     */
    void trackContent( Issue issue, String ratioName, String title, String url );

    void trackVideo( Issue issue, String page, String title,
                     String url, int duration );

    void trackEvent(String error);

    void trackKeyedEvent(String adsEvent, String jsonStateAsString);

    /**
     * AdobeAnalyticsProvider pairs this with startTimedEvent, using the last 50 characters of
     * param when name is empty.
     */
    void stopTimedEvent( String name, String param, int bitrate );

    void trackEventDetails(String eventName, String eventCategory, int value, String eventLabel);

    void trackLabeledEvent(String evtCategory, String evtAction, String evtLabel);

    void trackState( String name, Map<String, Object> data );

    void setSubscriber( boolean subscriber );

    void trackOpening();

    void endSession(Activity activity);

    void trackView(String name);

    void trackAction( String name, Map<String, Object> data);

    void trackDetail( String name, String value );

    void trackLabeledAction( String category, String action, String value );

    void startTimedEvent( String name, String param, int bitrate);

    void setOnlineStatus( boolean online );

    void stopRead(Issue issue, final int PageListSize, String systemVersion);

    void trackLaunch();

    /**
     * Callers get back a URL to use in place of the one given. The base implementation returns it
     * unchanged.
     */
    String decorateUrl(String url);

    void trackNamedEvent(String actionName, String actionValue);

    void trackNamedEventLabeled( String name, String action, String label);

    void trackPageRead(Issue currentIssue, int position, final String systemVersion);

    /**
     * The Adobe provider reports only the interstitial section. The Flurry and Google providers
     * ignore section and send title.
     */
    void trackAdStart(String section, String title);

    void trackAdStartLabeled(String section, String title, String key);

    void trackAdError(String section, String lastFiftyChars);

    void trackSection(String section, String rating, String folio);

    void trackAdSkip( String section, String title );

    void trackAdClick(String section, String title);

}
