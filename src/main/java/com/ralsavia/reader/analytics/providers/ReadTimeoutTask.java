/*
 * Performs the delayed half of AdobeAnalyticsProvider's read handling, holding the queued key and
 * page number until its scheduler runs it.
 */
package com.ralsavia.reader.analytics.providers;

import com.ralsavia.reader.analytics.tracking.IssueViewKey;
import com.ralsavia.reader.model.cache.Issue;

/**
 * Sends a delayed read hit unless the read was cancelled
 * before the timeout expired.
 *
 */
class ReadTimeoutTask implements Runnable {
    final AdobeAnalyticsProvider provider;
    private final IssueViewKey event;
    private final int pageNumber;

    public ReadTimeoutTask(AdobeAnalyticsProvider provider, IssueViewKey event, int pageNumber) {
        this.provider = provider;
        this.event = event;
        this.pageNumber = pageNumber;
    }

    @Override
    public void run() {
        // CopyOnWriteArrayList.remove returns true only for the caller that actually removes the
        // key. So after cancelRead, or if another task already took an equal key, this task sends
        // nothing.
        if (provider.pendingReads.remove(event)){
            Issue issue = event.getIssue();
            // The folio id comes from the issue here, not from the value given to startRead.
            String folioId = issue.hasFolio() ? "folio" : "pdf";
            // A page number of zero or below is removed from the queue but never reported.
            if (pageNumber > 0){
                provider.trackReadView(event, issue, folioId);
            }
        }
    }
}
