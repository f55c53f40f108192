/*
 * Sends reader, download, purchase and ad events to the Adobe tracker through sendEvent, which
 * pairs an event name with a Hashtable of values and logs failures instead of throwing them. Timed
 * events live in two in-memory lists: startRead and trackAdStart record a start time, and
 * cancelRead and trackAdSkip find the matching entry, remove it and report the elapsed
 * milliseconds. Download starts are kept as "publication/issue/startMillis" strings in a
 * PreferenceStringSetHelper, so stopRead or trackPageRead can later report completion or
 * cancellation and drop the entry. The tracker is configured once per provider instance, on the
 * first startSession.
 */
package com.ralsavia.reader.analytics.providers;

import android.app.Activity;

import com.adobe.a.a.g;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.tracking.EventRecord;
import com.ralsavia.reader.analytics.tracking.IssueViewKey;
import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.util.DebugUtils;
import com.ralsavia.reader.util.PreferenceStringSetHelper;

import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Allows using Adobe SiteCatalyst (Omniture) as a tracking target
 */
public class OmnitureAnalyticsProvider extends AbstractAnalyticsProvider {

    /**
     * Set by configureTracker so the report suite and server are applied only on this instance's
     * first startSession.
     */
    private boolean started = false;

    private final String reportSuite;
    private final String trackingServer;

    /**
     * Open read sessions, one per startRead call; an entry leaves only when cancelRead matches it.
     */
    private final List<IssueViewKey> readSessions = new CopyOnWriteArrayList<IssueViewKey>();
    /**
     * Ads that have started but whose impression is not yet reported; an entry leaves only when
     * trackAdSkip matches it.
     */
    private final List<EventRecord> adViewEvents = new CopyOnWriteArrayList<EventRecord>();

    /**
     * Each entry has the form "publicationId/issueId/startMillis", and trackDownload keeps at most
     * one entry per publication and issue pair.
     */
    private final PreferenceStringSetHelper activeDownloads =
        new PreferenceStringSetHelper("OmnitureActiveDownloads", PPApplication.getInstance());

    public OmnitureAnalyticsProvider(String reportSuiteVar, String collectionServer) {
        reportSuite = reportSuiteVar;
        trackingServer = collectionServer;
    }

    private void configureTracker(g tracker) {
        final boolean debuggable = PPApplication.getInstance().isDebuggable();
        // The report suite and tracking server come from the constructor arguments and are not
        // checked here.
        tracker.a(reportSuite, trackingServer);
        tracker.a(false);
        // The app's debuggable flag is passed on, so debug and release builds configure the
        // tracker differently.
        tracker.b(debuggable);

        started = true;
    }

    private void sendEvent(Hashtable<String, Object> eventDataDict, String eventName) {
        // Any exception from fetching the tracker or sending the event is logged here, so a failed
        // report never interrupts the caller.
        try {
            g instance = g.a();
            instance.a(eventName, eventDataDict);
        } catch (Exception e) {
            DebugUtils.debugLogWithException("Ralsavia", "PPOmnitureAnalyticsProvider.trackEvent: Exception tracking event:", e);
        }
    }

    @Override
    public void startSession(Activity activity) {
        final g tracker = g.a(activity);
        // Later sessions reuse the configuration, because started is never reset.
        if (!started)
            configureTracker(tracker);

        tracker.c(activity);
    }

    @Override
    public void trackDownload(Issue currentIssue) {
        final String publicationId = currentIssue.getPublicationId();
        final String issueId = currentIssue.getIssueId();

        // check if there's already an active download session. in that case
        // multiple downloads of the same issueId are considered a resume
        boolean resumes = false;
        // Every stored entry is checked with no early exit; the OR keeps resumes true once any
        // entry matches.
        final Set<String> downloads = activeDownloads.getStrings();
        for (String download : downloads) {
            final String[] fields = download.split("/");
            // Only the publication and issue fields are compared, and the stored start time is
            // ignored.
            resumes = (publicationId.equals(fields[0]) && issueId.equals(fields[1])) || resumes;
        }

        if (! resumes) {
            // A download of publication "p", issue "i" started at 5000 ms is stored as "p/i/5000".
            // A resume adds nothing, so the later duration is measured from the first start.
            final String download = String.format("%s/%s/%d",
                    publicationId, issueId, System.currentTimeMillis());
            activeDownloads.addString(download);
        }
    }

    @Override
    public void cancelRead(Issue currentIssue, int currentPage) {
        // This probe has no article and a zero time, so only a session that IssueViewKey.equals
        // treats as equal to it is closed.
        final IssueViewKey key = new IssueViewKey(currentIssue, currentPage, null, 0L);
        final int keyIndex = readSessions.indexOf(key);

        // With no matching open session nothing is sent, so a repeated cancel for the same page
        // reports once.
        if (keyIndex != -1) {
            final IssueViewKey activeSession = readSessions.remove(keyIndex);

            final Hashtable<String, Object> eventDataDict = new Hashtable<String, Object>();
            eventDataDict.put("publicationId", activeSession.getIssue().getPublicationId());
            eventDataDict.put("issueId", activeSession.getIssue().getIssueId());
            // Values are stored as strings, and every value must be non-null because Hashtable
            // rejects null values.
            eventDataDict.put("pageId", String.valueOf(activeSession.getPage()));

            final String issueType = (activeSession.getIssue().hasFolio() ? "folio" : "pdf");
            eventDataDict.put("issueType", issueType);

            final String articleId = activeSession.getCategory();
            if (articleId != null)
                eventDataDict.put("title", articleId);

            // Measured from the stored start: a session opened at 10000 ms and cancelled at 14500
            // ms reports durationMs "4500".
            final long duration = System.currentTimeMillis() - activeSession.getTime();
            eventDataDict.put("durationMs", String.valueOf(duration));

            sendEvent(eventDataDict, "read");
        }
    }

    @Override
    public void startRead(Issue currentIssue, int currentPage, String articleId) {
        final IssueViewKey readSession = new IssueViewKey(currentIssue, currentPage,
                articleId, System.currentTimeMillis());
        // Duplicates are allowed. indexOf in cancelRead returns the earliest equal entry, so the
        // oldest open session for a page is closed first.
        readSessions.add(readSession);
    }

    @Override
    public void trackContent(Issue currentIssue, String name, String url, String title) {
        final Hashtable<String, Object> eventDataDict = new Hashtable<String, Object>();
        eventDataDict.put("publicationId", currentIssue.getPublicationId());
        eventDataDict.put("issueId", currentIssue.getIssueId());
        eventDataDict.put("type", name);
        // The null checks are required, because Hashtable.put throws on null values; a missing url
        // or title is simply left out.
        if (url != null) eventDataDict.put("url", url);
        if (title != null) eventDataDict.put("title", title);

        sendEvent(eventDataDict, "feature");
    }

    @Override
    public void trackKeyedEvent(String key, String value) {
        final Hashtable<String, Object> eventDataDict = new Hashtable<String, Object>();
        // A null value sends the event with an empty dictionary rather than failing in
        // Hashtable.put. Key "ad" with value "x" sends event "ad" with {ad: "x"}.
        if (value != null) {
            eventDataDict.put(key, value);
        }

        sendEvent(eventDataDict, key);
    }

    @Override
    public void endSession(Activity activity) {
        final g instance = g.a();
        instance.b();
    }

    @Override
    public void stopRead(Issue currentIssue, int downloadSize, String networkType) {
        // Every entry for this issue is checked; each match sends one "download" event and is then
        // removed.
        final Set<String> downloads = activeDownloads.getStrings();
        for (String download : downloads) {
            final String[] fields = download.split("/");
            final String publicationId = currentIssue.getPublicationId();
            final String issueId = currentIssue.getIssueId();
            // This is computed before the issue match, so fields[2] is parsed for every entry:
            // started at 5000 ms and finished at 9000 ms gives "4000".
            final String duration = String.valueOf(System.currentTimeMillis() - Long.parseLong(fields[2]));
            final String issueType = (currentIssue.hasFolio() ? "folio" : "pdf");

            if (publicationId.equals(fields[0]) && issueId.equals(fields[1])) {
                final Hashtable<String, Object> eventDataDict = new Hashtable<String, Object>();
                eventDataDict.put("publicationId", publicationId);
                eventDataDict.put("issueId", issueId);
                eventDataDict.put("durationMs", duration);
                eventDataDict.put("issueType", issueType);
                eventDataDict.put("sizeBytes", String.valueOf(downloadSize));
                // networkType must be non-null, because it goes into a Hashtable.
                eventDataDict.put("networkType", networkType);
                sendEvent(eventDataDict, "download");

                // the completed download is no longer active
                activeDownloads.removeString(download);
            }
        }
    }

    @Override
    public void trackLabeledAction(String productId, String price, String currency) {
        // All three arguments must be non-null, since Hashtable rejects null values.
        final Hashtable<String, Object> eventDataDict = new Hashtable<String, Object>();
        eventDataDict.put("productId", productId);
        eventDataDict.put("price", price);
        eventDataDict.put("currency", currency);
        sendEvent(eventDataDict, "completedPurchase");
    }

    @Override
    public void trackPageRead(Issue currentIssue, int downloadSize, String info) {
        // reports the cancellation of an active download and forgets it
        final Set<String> downloads = activeDownloads.getStrings();
        for (String download : downloads) {
            final String[] fields = download.split("/");
            final String publicationId = currentIssue.getPublicationId();
            final String issueId = currentIssue.getIssueId();
            // Unlike stopRead, the cancellation event carries no duration.
            final String issueType = (currentIssue.hasFolio() ? "folio" : "pdf");

            if (publicationId.equals(fields[0]) && issueId.equals(fields[1])) {
                final Hashtable<String, Object> eventDataDict = new Hashtable<String, Object>();
                eventDataDict.put("publicationId", publicationId);
                eventDataDict.put("issueId", issueId);
                eventDataDict.put("issueType", issueType);
                eventDataDict.put("sizeBytes", String.valueOf(downloadSize));
                eventDataDict.put("networkType", info);
                sendEvent(eventDataDict, "downloadCanceled");

                activeDownloads.removeString(download);
            }
        }
    }

    @Override
    public void trackNamedEvent(String eventName, String contentId) {
        final Hashtable<String, Object> eventDataDict = new Hashtable<String, Object>();
        // contentId must be non-null, since it is put into a Hashtable.
        eventDataDict.put("url", contentId);
        sendEvent(eventDataDict, eventName);
    }

    @Override
    public void trackAdStart(String name, String id) {
        // The record holds the id, the name and the start time that trackAdSkip later subtracts.
        final EventRecord event = new EventRecord(id, name, System.currentTimeMillis());
        adViewEvents.add(event);
    }

    @Override
    public void trackAdSkip(String name, String id) {
        // The probe's zero time means the match depends on how EventRecord.equals compares id and
        // name.
        final EventRecord scratchEvent = new EventRecord(id, name, 0L);
        final int adViewIndex = adViewEvents.indexOf(scratchEvent);

        if (adViewIndex != -1) {
            final EventRecord adView = adViewEvents.remove(adViewIndex);

            final Hashtable<String, Object> eventDataDict = new Hashtable<String, Object>();
            eventDataDict.put("url", adView.getName());
            eventDataDict.put("type", name);

            // An ad started at 20000 ms and skipped at 23500 ms reports durationMs "3500"; a zero
            // duration is still sent here.
            final long duration = System.currentTimeMillis() - adView.getTime();
            eventDataDict.put("durationMs", String.valueOf(duration));

            sendEvent(eventDataDict, "advImpression");
        }
    }

    @Override
    public void trackAdClick(String name, String id) {
        final Hashtable<String, Object> eventDataDict = new Hashtable<String, Object>();
        // A click does not touch adViewEvents, so the clicked ad stays pending until trackAdSkip
        // reports it.
        eventDataDict.put("url", id);
        eventDataDict.put("type", name);
        sendEvent(eventDataDict, "advClick");
    }
}
