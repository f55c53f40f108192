/*
 * Reports reader activity, downloads, social actions, crashes, failed transactions and ads to the
 * app's own AnalyticsTracker, and passes a bracketed tag to app.showDebugMessage before each event
 * it tracks. Read sessions and ad views are held in memory with their start times until cancelRead
 * or trackAdSkip reports their duration. Download starts are kept in a PreferenceStringSetHelper
 * under "PPActiveDownloads" until stopRead reports completion or trackPageRead reports
 * cancellation. Session timing spans activities: startSession records a start only when none is
 * open, and endSession flushes open reads and ads and then schedules a SessionEndTask for two
 * seconds later, which startSession cancels if it runs first. Any duration of zero or less is
 * dropped instead of reported.
 */
package com.ralsavia.reader.analytics.providers;

import android.app.Activity;
import android.util.Log;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.tracking.AnalyticsEvent;
import com.ralsavia.reader.analytics.tracking.AnalyticsTracker;
import com.ralsavia.reader.analytics.tracking.EventRecord;
import com.ralsavia.reader.analytics.tracking.IssueViewKey;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.util.PreferenceStringSetHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RalsaviaAnalyticsProvider extends AbstractAnalyticsProvider {

    /**
     * Package-private so SessionEndTask can reach showDebugMessage.
     */
    final PPApplication app = PPApplication.getInstance();
    private final PreferenceStringSetHelper activeDownloads;
    
    /**
     * -1 means no session is open. SessionEndTask writes it back to -1, so it is not private.
     */
    long sessionStart = -1;
    /**
     * Replaced in endSession, because a cancelled java.util.Timer cannot schedule tasks again. The
     * initial instance only gives the first startSession something to cancel.
     */
    private Timer sessionTimer = new Timer();

    /**
     * Unlike the Omniture provider this is a plain ArrayList, and flushPending copies it before
     * calling methods that remove from it.
     */
    private final List<IssueViewKey> readSessions = new ArrayList<IssueViewKey>();

    private final List<EventRecord> adViewEvents = new ArrayList<EventRecord>();
    
    /**
     * Also used by SessionEndTask to send the delayed session event.
     */
    final AnalyticsTracker tracker;

    public RalsaviaAnalyticsProvider(String uri) {
        
        activeDownloads = new PreferenceStringSetHelper("PPActiveDownloads", app);
        
        tracker = new AnalyticsTracker(app, uri);

        // Boolean.parseBoolean is true only for "true", in any letter case, so a missing or
        // malformed setting leaves the overlay unbound.
        final boolean debugUi = Boolean.parseBoolean(AppConfiguration.getInstance()
                .getConfigurationWithDefault("analytics-ralsavia-debug-ui", "false"));
        if (debugUi)
            app.bindDebugOverlay();
    }

    private void flushPending() {
        // Snapshots are needed because cancelRead and trackAdSkip remove from the live lists, and
        // looping over those lists directly would throw ConcurrentModificationException.
        final ArrayList<IssueViewKey> purgeSessions = new ArrayList<IssueViewKey>(readSessions);
        final ArrayList<EventRecord> purgeEvents = new ArrayList<EventRecord>(adViewEvents);

        for (IssueViewKey key : purgeSessions) {
            // Each key passes its own page, so the page-above-zero check in cancelRead decides
            // whether a flushed session is reported.
            cancelRead(key.getIssue(), key.getPage());
        }
        // Clearing afterwards leaves the list empty even when a lookup found nothing to remove.
        readSessions.clear();

        for (EventRecord ev : purgeEvents) {
            // Each pending ad is reported as an advImpression with its elapsed time, unless that
            // time is not positive.
            trackAdSkip(ev.getLabel(), ev.getName());
        }
        adViewEvents.clear();
    }
    
    @Override
    public void startSession(Activity activity) {
        
        // cancel any previously scheduled task if the session was ended
        // but quickly resumed (probably due to activity changes)
        sessionTimer.cancel();
        
        // Keeps an earlier start when the delayed task has not yet reset it. A session started at
        // 0 and ended at 60000 ms, then restarted at 61000 ms, still counts from 0.
        if (sessionStart == -1)
            sessionStart = Calendar.getInstance().getTimeInMillis();
    }

    @Override
    public void trackDownload(Issue currentIssue) {
        final String publicationId = currentIssue.getPublicationId();
        final String issueId = currentIssue.getIssueId();

        // check if there's already an active download session. in that case
        // multiple downloads of the same issueId are considered a resume
        boolean resumes = false;
        final Set<String> downloads = activeDownloads.getStrings();
        for (String download : downloads) {
            final String[] fields = download.split("/");
            // As in the Omniture provider, a repeated start for the same publication and issue
            // counts as a resume, and the first start time is kept.
            resumes = (publicationId.equals(fields[0]) && issueId.equals(fields[1])) || resumes;
        }

        if (! resumes) {
            final String download = String.format("%s/%s/%d",
                    publicationId, issueId, Calendar.getInstance().getTimeInMillis());
            activeDownloads.addString(download);
        }
    }

    @Override
    public void cancelRead(Issue currentIssue, int currentPage) {
        // The probe has a null article and zero time, so the match relies on IssueViewKey.equals.
        final IssueViewKey readSessionKey = new IssueViewKey(currentIssue, currentPage, null, 0L);
        final int sessionIndex = readSessions.indexOf(readSessionKey);

        if (sessionIndex != -1) {
            final IssueViewKey readSession = readSessions.remove(sessionIndex);

            final Issue issue = readSession.getIssue();
            final Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("publicationId", issue.getPublicationId());
            eventData.put("issueId", issue.getIssueId());
            eventData.put("pageId", String.valueOf(readSession.getPage()));

            final String issueType = (issue.hasFolio() ? "folio" : "pdf");
            eventData.put("issueType", issueType);

            final String articleId = readSession.getCategory();
            if (articleId != null)
                eventData.put("title", articleId);

            // A session opened at 10000 ms and cancelled at 14500 ms gives durationMs "4500".
            final long duration = Calendar.getInstance().getTimeInMillis() - readSession.getTime();
            eventData.put("durationMs", String.valueOf(duration));

            // The check uses the page passed in, not the stored one, so a cancel for page 0
            // removes the session without reporting it.
            if (duration > 0 && currentPage > 0) {
                app.showDebugMessage(String.format("[issueRead][%s]", eventData.get("pageId")));
                tracker.trackEvent("issueRead", eventData);
            }
        }
    }

    @Override
    public void startRead(Issue currentIssue, int currentPage, String articleId) {
        final long time = Calendar.getInstance().getTimeInMillis();
        final IssueViewKey readSession = new IssueViewKey(currentIssue, currentPage, articleId, time);
        readSessions.add(readSession);
    }

    @Override
    public void trackContentView(Issue currentIssue, String url, String networkType) {
        final String issueType = (currentIssue.hasFolio() ? "folio" : "pdf");
        Map<String, String> eventData = new HashMap<String, String>();
        eventData.put("publicationId", currentIssue.getPublicationId());
        eventData.put("issueId", currentIssue.getIssueId());
        eventData.put("issueType", issueType);
        // HashMap accepts null values, so a null url or network type is sent as a null entry
        // instead of throwing.
        eventData.put("url", url);
        eventData.put("networkType", networkType);

        app.showDebugMessage("[issueDownloadFailed]");
        tracker.trackEvent("issueDownloadFailed", eventData);
    }

    @Override
    public void trackContent(Issue currentIssue, String type, String url, String title) {
        final String issueType = (currentIssue.hasFolio() ? "folio" : "pdf");

        Map<String, String> eventData = new HashMap<String, String>();
        eventData.put("publicationId", currentIssue.getPublicationId());
        eventData.put("issueId", currentIssue.getIssueId());
        eventData.put("type", type);
        eventData.put("issueType", issueType);
        if (url != null) eventData.put("url", url);
        if (title != null) eventData.put("title", title);

        app.showDebugMessage(String.format("[feature][%s]", type));
        tracker.trackEvent("feature", eventData);
    }

    @Override
    public void trackEvent(String pushToken) {
        final Map<String, String> data = new HashMap<String, String>();
        data.put("token", pushToken);

        app.showDebugMessage("[pushToken]");
        // Sent with trackEventAsync rather than the trackEvent used by most other events here.
        tracker.trackEventAsync("pushtoken", data);
    }

    @Override
    public void trackKeyedEvent(String event, String json) {
        JSONObject data = new JSONObject();
        try {
            // A JSON object such as {"a":1} is used directly. Any other text fails to parse and
            // falls through to being wrapped as {"value": text}.
            data = new JSONObject(json);
        } catch (JSONException e) {
            Log.w("Ralsavia", "PPRalsaviaAnalyticsProvider.trackEvent - " +
                "error processing event: " + event + "; with value: " + json + ". Trying to recover");
            try {
                // If this also fails, data stays empty and the event is still tracked with no
                // fields.
                data.put("value", json);
            } catch (JSONException e1) {
                Log.e("Ralsavia", "PPRalsaviaAnalyticsProvider.trackEvent - " +
                    "error processing event: " + event + "; with value: " + json + ". Failed to recover", e1);
            }
        }

        // recast the JSONObject to a flat map, which is easier to process downstream
        try {
            final Iterator<?> keys = data.keys();
            final Map<String, String> extracted = new HashMap<String, String>();
            while (keys.hasNext()) {
                final String key = (String) keys.next();
                // Each value is read back as a string, so the tracker always gets a flat map of
                // text, for example {"a":1} becomes a = "1".
                extracted.put(key, data.getString(key));
            }
            
            app.showDebugMessage(String.format("[%s]", event));
            tracker.trackEvent(event, extracted);
        } catch (JSONException e) {
            Log.e("Ralsavia", "PPRalsaviaAnalyticsProvider.trackEvent - " +
                "error processing event: " + event + "; with value: " + json + ". Failed to track", e);
        }
    }

    @Override
    public void trackEventDetails(String origin, final String action, int eventCode, String eventUserId) {
        final Map<String, String> data = new HashMap<String, String>();
        data.put("publicationId", origin);
        data.put("issueId", action);
        // The integer eventCode is sent as a decimal string under pageId.
        data.put("pageId", String.valueOf(eventCode));
        data.put("url", eventUserId);
        
        app.showDebugMessage("[articleForward]");
        tracker.trackEvent("articleForward", data);
    }

    @Override
    public void trackLabeledEvent(final String socialContentId, final String socialContentType, final String socialPlatform) {
        final Map<String, String> data = new HashMap<String, String>();
        data.put("bundleId", socialContentId);
        data.put("url", socialContentType);
        data.put("platform", socialPlatform);
        
        app.showDebugMessage("[socialShare]");
        tracker.trackEvent("socialShare", data);
    }

    @Override
    public void endSession(Activity activity) {
        final long sessionEnd = Calendar.getInstance().getTimeInMillis();
        // The duration is taken now, so the two-second grace period is not counted: a start at
        // 1000 ms and an end at 61000 ms report 60000.
        final long sessionDuration = sessionEnd - sessionStart;

        // the session is reported only if no new session starts within 2 seconds
        final TimerTask sessionEndTask = new SessionEndTask(this, sessionDuration);
        
        // flush pending ad impressions and read sessions
        flushPending();
        
        // Must be a fresh Timer, since startSession's cancel has made the previous one unusable.
        sessionTimer = new Timer();
        sessionTimer.schedule(sessionEndTask, 2000 /*ms*/);
    }

    @Override
    public void stopRead(Issue currentIssue, int downloadSize, String networkType) {
        final Set<String> downloads = activeDownloads.getStrings();
        for (String download : downloads) {
            final String[] fields = download.split("/");
            final String publicationId = currentIssue.getPublicationId();
            final String issueId = currentIssue.getIssueId();
            // fields[2] is the start time written by trackDownload; a zero or negative result
            // skips the entry.
            final long duration = Calendar.getInstance().getTimeInMillis() - Long.parseLong(fields[2]);
            final String durationMs = String.valueOf(duration);
            final String issueType = (currentIssue.hasFolio() ? "folio" : "pdf");

            if (publicationId.equals(fields[0]) && issueId.equals(fields[1]) && duration > 0) {
                final Map<String, String> eventData = new HashMap<String, String>();
                eventData.put("publicationId", publicationId);
                eventData.put("issueId", issueId);
                eventData.put("durationMs", durationMs);
                eventData.put("issueType", issueType);
                eventData.put("sizeBytes", String.valueOf(downloadSize));
                eventData.put("networkType", networkType);

                // report the completion only once, when the active download is removed
                if (activeDownloads.removeString(download)) {
                    app.showDebugMessage("[issueDownloadCompleted]");
                    tracker.trackEvent("issueDownloadCompleted", eventData);
                }
            }
        }
    }

    @Override
    public void trackView(String crashReport) {
        app.showDebugMessage("[crash]");
        // The crash report text is turned into event fields by AnalyticsEvent.parseParameters.
        tracker.trackEvent("crash", AnalyticsEvent.parseParameters(crashReport));
    }

    @Override
    public void trackDetail(String productId, String message) {
        final Map<String, String> data = new HashMap<String, String>();
        data.put("productId", productId);
        data.put("message", message);

        app.showDebugMessage("[recordTransactionFail]");
        tracker.trackEvent("recordTransactionFail", data);
    }

    @Override
    public void trackLabeledAction(String productId, String price, String currency) {
        app.showDebugMessage(String.format("[completedPurchase][%s]", price));
    }

    @Override
    public void trackPageRead(Issue currentIssue, int downloadSize, String networkType) {
        final Set<String> downloads = activeDownloads.getStrings();
        for (String download : downloads) {
            final String[] fields = download.split("/");
            final String publicationId = currentIssue.getPublicationId();
            final String issueId = currentIssue.getIssueId();
            final String issueType = (currentIssue.hasFolio() ? "folio" : "pdf");

            if (publicationId.equals(fields[0]) && issueId.equals(fields[1])) {
                final Map<String, String> eventData = new HashMap<String, String>();
                eventData.put("publicationId", publicationId);
                eventData.put("issueId", issueId);
                eventData.put("issueType", issueType);
                eventData.put("sizeBytes", String.valueOf(downloadSize));
                eventData.put("networkType", networkType);

                app.showDebugMessage("[issueDownloadCanceled]");
                tracker.trackEvent("issueDownloadCanceled", eventData);
                // Unlike stopRead, the entry is removed without checking the result, and the event
                // has already been sent whether or not the removal succeeds.
                activeDownloads.removeString(download);
            }
        }
    }

    @Override
    public void trackNamedEvent(String eventName, String contentId) {
        final Map<String, String> data = new HashMap<String, String>();
        data.put("url", contentId);
        
        app.showDebugMessage(String.format("[%s][%s]", eventName, contentId));
        tracker.trackEvent(eventName, data);
    }

    @Override
    public void trackNamedEventLabeled(String socialPlatform, String socialFriendsRequestId, String socialFriendsList) {
        final Map<String, String> data = new HashMap<String, String>();
        data.put("platform", socialPlatform);
        data.put("requestId", socialFriendsRequestId);
        data.put("friends", socialFriendsList);
        
        app.showDebugMessage("[socialInviteFriends]");
        tracker.trackEventAsync("socialInviteFriends", data);
    }

    @Override
    public void trackAdStart(String name, String id) {
        final long time = Calendar.getInstance().getTimeInMillis();
        final EventRecord event = new EventRecord(id, name, time);
        adViewEvents.add(event);
    }

    @Override
    public void trackAdStartLabeled(String socialPlatform, String platformUserId, String platformUserInfo) {
        final Map<String, String> data = new HashMap<String, String>();
        data.put("platform", socialPlatform);
        data.put("userId", platformUserId);
        data.put("platformUserInfo", platformUserInfo);
        
        app.showDebugMessage("[socialLogin]");
        tracker.trackEventAsync("socialLogin", data);
    }

    @Override
    public void trackAdError(String name, String id) {
        final Map<String, String> data = new HashMap<String, String>();
        data.put("url", id);
        data.put("type", name);

        // remove the event from pending events as it failed to load
        final EventRecord filter = new EventRecord(id, name, 0L);
        // Removes only the first record that EventRecord.equals matches to this zero-time probe,
        // so an ad that failed to load never produces an advImpression.
        adViewEvents.remove(filter);
        
        app.showDebugMessage(String.format("[advError][%s]", name));
        tracker.trackEvent("advError", data);
    }

    @Override
    public void trackAdSkip(String name, String id) {
        final EventRecord scratchEvent = new EventRecord(id, name, 0L);
        final int adViewIndex = adViewEvents.indexOf(scratchEvent);

        if (adViewIndex != -1) {
            final EventRecord adView = adViewEvents.remove(adViewIndex);

            final Map<String, String> data = new HashMap<String, String>();
            data.put("url", adView.getName());
            data.put("type", name);
            final long duration = Calendar.getInstance().getTimeInMillis() - adView.getTime();
            data.put("durationMs", String.valueOf(duration));
            
            // A zero or negative duration removes the pending ad without reporting it.
            if (duration > 0) {
                app.showDebugMessage(String.format("[advImpression][%s]", name));
                tracker.trackEvent("advImpression", data);
            }
        }
    }

    @Override
    public void trackAdClick(String name, String id) {
        final Map<String, String> data = new HashMap<String, String>();
        // Clicks are reported straight away and leave any pending impression for the same ad in
        // place.
        data.put("url", id);
        data.put("type", name);
        
        app.showDebugMessage(String.format("[avdClick][%s]", name));
        tracker.trackEvent("advClick", data);
    }
}
