/*
 * Forwards a few reader and ad callbacks to the legacy Google Analytics library and leaves most of
 * the others empty. Read starts, downloads, video and gallery content, and ad start, error and
 * click all go through trackKeyedEvent, which catches and logs any exception so a tracking failure
 * never reaches the caller. Read starts and downloads also build a slash-separated issue path. The
 * account id given at construction is used each time a session starts.
 */
package com.ralsavia.reader.analytics.providers;

import android.app.Activity;
import android.util.Log;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.util.DebugUtils;

import junit.framework.Assert;

/**
 * Provides an analytics implementation using the legacy Google Analytics tracker
 */
public class LegacyGoogleAnalyticsProvider extends AbstractAnalyticsProvider {

	/**
	 * Never null once constructed; it is passed into each startSession call.
	 */
	private final String accountId;
	
	public LegacyGoogleAnalyticsProvider(final String accountId) {
		super();
				
		// junit's assertNotNull throws AssertionFailedError on null, so no provider can exist
		// without an account id.
		Assert.assertNotNull(accountId);
		this.accountId = accountId;
		Log.d("Ralsavia", "PPLegacyGoogleAnalyticsProvider - " + accountId);
	}
		
	@Override
	public void startSession(final Activity activity) {
		com.google.android.apps.analytics.h.a().a(accountId, 30, activity);
		com.google.android.apps.analytics.h.a().a(180);
	}

	@Override
	public void endSession(final Activity activity) {
		com.google.android.apps.analytics.h.a().d();
		com.google.android.apps.analytics.h.a().b();
	}

	@Override
	public void cancelRead(Issue currentIssue, int currentPage) {}

	@Override
	public void startRead(Issue currentIssue, int currentPage, String articleId) {
		// The page is zero-padded to three digits: publication "p", issue "i", page 7 gives
		// "p/i/007" and a path of "/read/p/i/007".
		final String issueSlot = String.format("%s/%s/%03d", currentIssue.getPublicationId(), currentIssue.getIssueId(), currentPage);
		final String pageViewPath = String.format("/read/%s", issueSlot);
		// The keyed event carries the bare slot, while the call below receives the path with the
		// "/read/" prefix.
		this.trackKeyedEvent("read", issueSlot);
		com.google.android.apps.analytics.h.a().a(pageViewPath);
		DebugUtils.debugLog("Ralsavia", "PPLegacyGoogleAnalyticsProvider.startRead - " + pageViewPath);
	}
	
	@Override
	public void trackPageRead(Issue currentIssue, int currentPage, String networkType) {}
	
	@Override
	public void trackView(String name) {}

	@Override
	public void trackContentView(Issue currentIssue, String url, String networkType) {}

	@Override
	public void trackDetail(String type, String detail) {}
	
	@Override
	public void trackContent(Issue currentIssue, String type, String url, String title) {
		// The type must be non-null, because equals is called on it; types other than "video" and
		// "gallery" are ignored.
		if (type.equals("video")) this.trackKeyedEvent("video", url);
		else if (type.equals("gallery")) this.trackKeyedEvent("gallery", url);
	}

	@Override
	public void trackKeyedEvent(final String eventKey, final String eventValue)  {
		try {
			// Each event passes the app package name as its first argument, so events from
			// different app builds can be told apart.
			com.google.android.apps.analytics.h.a().a(PPApplication.getInstance().getAppPackageName(), eventKey, eventValue, 1);
			DebugUtils.debugLog("Ralsavia", "PPLegacyGoogleAnalyticsProvider.trackEvent - " + eventKey + " tracked");
		} catch (final Exception e) {
			DebugUtils.debugLogWithException("Ralsavia", "PPLegacyGoogleAnalyticsProvider.trackEvent - Exception tracking Google Event: ", e);
		}
	}
	
	

	@Override
	public void stopRead(Issue currentIssue, int networkType, String duration) {}
	
	@Override
	public void trackDownload(Issue currentIssue)  {
	    // Unlike startRead there is no page part: publication "p" and issue "i" give "p/i" and
	    // "/download/p/i".
	    final String issueSlot = String.format("%s/%s", currentIssue.getPublicationId(), currentIssue.getIssueId());
        final String pageViewPath = String.format("/download/%s", issueSlot);
        this.trackKeyedEvent("download", issueSlot);
        com.google.android.apps.analytics.h.a().a(pageViewPath);
        DebugUtils.debugLog("Ralsavia", "PPLegacyGoogleAnalyticsProvider.trackIssueDownloadStarted - " + pageViewPath);
	}
	
	@Override
	public void trackLabeledAction(String eventName, String category, String label) {}

	@Override
	public void trackEvent(String eventName) {}

    @Override
    public void trackEventDetails(String publicationId, String issueId, int pageId, String info) {}

    @Override
    public void trackLabeledEvent(String category, String action, String label) {}

    @Override
    public void trackNamedEvent(String recordName, String action) {}

    @Override
    public void trackNamedEventLabeled(String info, String action, String label) {}

    @Override
    public void trackAdStart(String recordName, String label) {
        // Only the label is forwarded as the value of an "ad" event, and recordName is dropped.
        this.trackKeyedEvent("ad", label);
    }

    @Override
    public void trackAdStartLabeled(String info, String action, String label) {}

    @Override
    public void trackAdError(String action, String label) {
        // Reported like trackAdStart, but under the "ad-error" key.
        this.trackKeyedEvent("ad-error", label);
    }

    @Override
    public void trackAdSkip(String info, String action) {}

    @Override
    public void trackAdClick(String action, String label) {
        // Reported like trackAdStart, but under the "ad-click" key; the action argument is not
        // sent.
        this.trackKeyedEvent("ad-click", label);
    }

}
