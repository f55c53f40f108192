/*
 * Gives every AnalyticsListener callback an empty body, so each provider in this package overrides
 * only the events its tracking library handles and stays silent for the rest. Every callback
 * except decorateUrl returns void and ignores its arguments. decorateUrl hands its argument back
 * unchanged. Because of this, a caller can invoke any listener method on any provider without
 * knowing which ones that provider implements. The Adobe, AppsFlyer, Flurry and Google providers
 * in this document all extend it.
 */
package com.ralsavia.reader.analytics.providers;

import android.app.Activity;

import com.ralsavia.reader.model.cache.Issue;

import java.util.Map;

/**
 * Declared abstract although it has no abstract members, so it serves only as a base. A method
 * added to AnalyticsListener needs a body here too, otherwise any subclass that does not define it
 * stops compiling.
 */
public abstract class AbstractAnalyticsProvider implements AnalyticsListener {
    
    @Override
    public void setOrientation(int orientation) {
        // do nothing
    }

    @Override
    public void refreshUserState() {
        // do nothing
    }

    @Override
    public void startSession(Activity activity) {
        // do nothing
    }

    @Override
    public void trackDownload(Issue issue) {
        // do nothing
    }

    /**
     * Ignored here. Only a provider that queues reads in startRead, such as
     * AdobeAnalyticsProvider, needs this to drop a queued read.
     */
    @Override
    public void cancelRead(Issue issue, int position) {
        // do nothing
    }

    @Override
    public void startRead(Issue issue, int position, String folioId) {
        // do nothing
    }

    @Override
    public void trackContentView(Issue issue, String page, String title) {
        // do nothing
    }

    @Override
    public void trackContent(Issue issue, String page, String title,
            String url) {
        // do nothing
    }

    @Override
    public void trackVideo(Issue issue, String page, String title,
            String url, int duration) {
        // do nothing
    }

    @Override
    public void trackEvent(String error) {
        // do nothing
    }

    @Override
    public void trackKeyedEvent(String adsEvent, String jsonStateAsString) {
        // do nothing
    }

    /**
     * Ignored here, like startTimedEvent. AdobeAnalyticsProvider overrides both methods of the
     * pair.
     */
    @Override
    public void stopTimedEvent(String name, String param, int bitrate) {
        // do nothing
    }

    @Override
    public void trackEventDetails(String eventName, String eventCategory, int value, String eventLabel) {
        // do nothing
    }

    @Override
    public void trackLabeledEvent(String evtCategory, String evtAction, String evtLabel) {
        // do nothing
    }

    @Override
    public void trackState(String name, Map<String, Object> data) {
        // do nothing
    }

    @Override
    public void setSubscriber(boolean subscriber) {
        // do nothing
    }

    @Override
    public void trackOpening() {
        // do nothing
    }

    @Override
    public void endSession(Activity activity) {
        // do nothing
    }

    @Override
    public void trackView(String name) {
        // do nothing
    }

    @Override
    public void trackAction(String name, Map<String, Object> data) {
        // do nothing
    }

    @Override
    public void trackDetail(String name, String value) {
        // do nothing
    }

    @Override
    public void trackLabeledAction(String category, String action, String value) {
        // do nothing
    }

    @Override
    public void startTimedEvent(String name, String param, int bitrate) {
        // do nothing
    }

    @Override
    public void setOnlineStatus(boolean online) {
        // do nothing
    }

    @Override
    public void stopRead(Issue issue, int PageListSize, String systemVersion) {
        // do nothing
    }

    @Override
    public void trackLaunch() {
        // do nothing
    }

    /**
     * The only callback with a result. It returns the URL exactly as given, so callers can always
     * use the return value whether or not the provider adds tracking parameters.
     * AdobeAnalyticsProvider overrides it to append a visitor parameter.
     */
    @Override
    public String decorateUrl(String adValue) {
        return adValue;
    }

    @Override
    public void trackNamedEvent(String actionName, String actionValue) {
        // do nothing
    }

    @Override
    public void trackNamedEventLabeled(String actionName, String actionValue,
            String actionLabel) {
        // do nothing
    }

    @Override
    public void trackPageRead(Issue currentIssue, int position,
            String systemVersion) {
        // do nothing
    }

    @Override
    public void trackAdStart(String section, String title) {
        // do nothing
    }

    @Override
    public void trackAdStartLabeled(String section, String title,
            String folioId) {
        // do nothing
    }

    @Override
    public void trackAdError(String section, String lastFiftyChars) {
        // do nothing
    }

    @Override
    public void trackSection(String section, String rating, String folio) {
        // do nothing
    }

    @Override
    public void trackAdSkip(String section, String title) {
        // do nothing
    }

    @Override
    public void trackAdClick(String section, String title) {
        // do nothing
    }

}
