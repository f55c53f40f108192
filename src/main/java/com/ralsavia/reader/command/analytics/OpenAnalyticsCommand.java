/*
 * Turns an open event sent from web content into an analytics call, with the first argument naming
 * the event. Names with a dash or underscore are resolved through the manager's event templates,
 * while plain names are tracked with the second argument as their value. Three thumbnail events
 * starting with "analytics" instead build their event string from string resources, fill the
 * placeholders from the later arguments and track it as a mapped event.
 */
package com.ralsavia.reader.command.analytics;

import android.content.Context;
import android.content.res.Resources;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;
import org.json.JSONException;

public class OpenAnalyticsCommand implements GapCommand {

	/**
	 * Fills {publicationId} and {issueId} in the resource template with the given values, for
	 * example "p1" and "i2", and tracks the result under the resource event key.
	 */
	private void trackOpenThumbnails(Context ctxt, String publicationId, String issueId) {
		Resources rsc = ctxt.getResources();
		String eventKey = rsc.getString(R.string.analytics_open_thumbnails_id);
		String eventTemplate = rsc.getString(R.string.analytics_open_thumbnails);

		String eventString = eventTemplate.replace("{publicationId}", publicationId).replace("{issueId}", issueId);
		AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
		analyticsManager.trackMappedEvent(eventKey, eventString);
	}
	/**
	 * Same pattern as the thumbnails helper with an extra {pageNumber} placeholder, which is
	 * filled with the page number as text.
	 */
	private void trackOpenPageThumbnails(Context ctxt, String publicationId, String issueId, String pageNumber) {
		Resources rsc = ctxt.getResources();
		String eventKey = rsc.getString(R.string.analytics_open_page_thumbnails_id);
		String eventTemplate = rsc.getString(R.string.analytics_open_page_thumbnails);

		String eventString = eventTemplate.replace("{publicationId}", publicationId).replace("{issueId}", issueId).replace("{pageNumber}", pageNumber);
		AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
		analyticsManager.trackMappedEvent(eventKey, eventString);
	}
	/**
	 * Same pattern with a {section} placeholder filled from the section argument.
	 */
	private void trackOpenSectionThumbnails(Context ctxt, String publicationId, String issueId, String section) {
		Resources rsc = ctxt.getResources();
		String eventKey = rsc.getString(R.string.analytics_open_section_thumbnails_id);
		String eventTemplate = rsc.getString(R.string.analytics_open_section_thumbnails);

		String eventString = eventTemplate.replace("{publicationId}", publicationId).replace("{issueId}", issueId).replace("{section}", section);
		AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
		analyticsManager.trackMappedEvent(eventKey, eventString);
	}

	private void trackOpen(Context context, JSONArray args, JsonResultListener resultListener) {
		try {
			String appEvent = args.getString(0);

			AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
			// A dash or underscore selects the template path. For example, "edicola_archivio_open"
			// looks up its template and then has {edition} replaced by the second argument.
			if (appEvent.contains("-") || appEvent.contains("_")){
				String eventString = analyticsManager.getEventTemplate(appEvent);

				// fill in the edition name
				if (appEvent.equals("edicola_arretrati_open") || appEvent.equals("edicola_archivio_open")) {
					String arretratoName = args.getString(1);
					eventString = eventString.replace("{edition}", arretratoName);
				}

				// Names starting with "analytics" are dispatched only by the three exact,
				// case-insensitive matches below, so any other such name is not tracked.
				if (appEvent.startsWith("analytics")) {
					if (appEvent.equalsIgnoreCase("analytics-open-thumbnails")) {
						trackOpenThumbnails(context, args.getString(1), args.getString(2));
					}
					if (appEvent.equalsIgnoreCase("analytics-open-section-thumbnails")) {
						trackOpenSectionThumbnails(context, args.getString(1), args.getString(2), args.getString(3));
					}
					if (appEvent.equalsIgnoreCase("analytics-open-page-thumbnails")) {
						trackOpenPageThumbnails(context, args.getString(1), args.getString(2), args.getString(3));
					}
				} else {
					analyticsManager.trackEvent(appEvent, eventString);
				}
			} else {
				analyticsManager.trackEvent(appEvent, args.getString(1));
			}
		} catch (JSONException e) {
			resultListener.onErrorText(e.getMessage());
		}
		resultListener.onText("");
	}

	@Override
	public void execute(Context context, JSONArray args, JsonResultListener resultListener) {
		trackOpen(context, args, resultListener);
	}
}
