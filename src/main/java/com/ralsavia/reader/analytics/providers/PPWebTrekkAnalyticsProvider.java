/*
 * Analytics provider that sends actions to the Webtrekk library with location, connectivity and
 * orientation attached. For each keyed event it first uses the last-known or cached location. If
 * neither exists, it asks the first enabled location provider for one fix, and a
 * WebTrekkLocationListener with a timeout task sends the event later, with or without coordinates.
 * Placeholders in event values are filled from bundle data and device state, with dots turned into
 * underscores. The session methods forward to Webtrekk's activity hooks and keep a count of open
 * sessions for logging, while an EventFilter decides which event names get sent.
 */
package com.ralsavia.reader.analytics.providers;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.AcceptAllEventFilter;
import com.ralsavia.reader.analytics.EventFilter;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.util.PPUtilities;
import com.webtrekk.android.tracking.Webtrekk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PPWebTrekkAnalyticsProvider extends AbstractAnalyticsProvider {

	// Web Trekk
    private String pageName = "";
	private String trackId = "";
    /**
     * A default Criteria with no requirements, used only to pick a provider for the last-known
     * location lookup.
     */
    private final Criteria criteria = new Criteria();
	private String serverUrl = "";
    private EventFilter eventFilter = new AcceptAllEventFilter();
    private final Resources resources;
    private final AppConfiguration analyticsLabels;

	private final String bundleId;
	private final String bundleVersion;
	private final LocationManager locationManager;
    /**
     * Package-visible so WebTrekkLocationListener can store each fix it receives. It is reused
     * whenever the location manager has no last-known location.
     */
    Location lastLocation;
    /**
     * Incremented by startSession and decremented by endSession. It is used only in log lines.
     */
    private int activeSessions;

    public PPWebTrekkAnalyticsProvider(String webtrekkServerUrl, String mobId, String appName, LocationManager locationManager, String bundleId, String bundleVersion, Resources resources, AppConfiguration analyticsLabels) {
        trackId = mobId;
        serverUrl = webtrekkServerUrl;
        pageName = appName;
        this.resources = resources;
        this.bundleId = bundleId;
        this.bundleVersion = bundleVersion;
        this.locationManager = locationManager;
        this.analyticsLabels = analyticsLabels;
        // Webtrekk is configured through static calls, so building a second provider reconfigures
        // the same library settings.
        Webtrekk.setContext(PPApplication.getInstance());
        Webtrekk.setServerUrl(serverUrl);
        Webtrekk.setTrackId(trackId);
        Webtrekk.setLoggingEnabled(PPApplication.getInstance().isDebuggable());
		// set queue delay to postpone sending
		Webtrekk.setSendDelay(180);
    }

    /**
     * Fill in variables in the event parameter. Supported values are:
     * - {bundleId}
     * - {bundleVersion}
     * - {systemVersion}
     * - {model}
     */
    private String fillPlaceholders(String event) {

        // Dots become underscores, so bundle id a.b.c is inserted as a_b_c and version 2.1 as 2_1.
        String bId = bundleId.replace(".", "_");
        String bVersion = bundleVersion.replace(".", "_");

        String result = event.replace("{bundleId}", bId);
        result = result.replace("{bundleVersion}", bVersion);

        // systemVersion and model are read from the application's JSON state on every call, so
        // they are not cached.
        JSONObject deviceState = PPApplication.getInstance().getState();

        String systemVersion = PPUtilities.getJsonString(deviceState, "systemVersion");
        systemVersion = systemVersion.replace(".", "_");
        result = PPUtilities.replaceParameter(result, "{systemVersion}", systemVersion, false);

        String model = PPUtilities.getJsonString(deviceState, "model");
        // Spaces are replaced as well, so a model of "Tab 5.1" is inserted as Tab_5_1.
        model = model.replace(".", "_").replace(" ", "_");
        result = PPUtilities.replaceParameter(result, "{model}", model, false);

        return result;
    }

	void sendTrackedEvent(String event, String eventValue, Location currentLocation) {

        // Placeholders are filled here whichever path led to this call: direct, after a location
        // request, or from the timeout task.
        eventValue = fillPlaceholders(eventValue);

        Map<String, String> params = new HashMap<String, String>();

        String connectionState = "NOT CONNECTED";
        PPApplication application = PPApplication.getInstance();
        if (application.isNetworkConnected()) connectionState = "CONNECTED";

        String orientation = "PORTRAIT";
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            orientation = "LANDSCAPE";

        // Without a location, both coordinates are sent as empty strings rather than left out.
        String latitude = "";
        String longitude = "";
        if (currentLocation != null) {
            latitude = String.valueOf(currentLocation.getLatitude());
            longitude = String.valueOf(currentLocation.getLongitude());
        }

        // A rejected event sends nothing. The event name only drives this filter; Webtrekk
        // receives the filled value under pageName, plus the four custom parameters.
        if (eventFilter.accept(event)) {
            params.put("cs1", latitude); // latitude
            params.put("cs2", longitude); // longitude
            params.put("ck1", connectionState); // CONNECTED || NOT CONNECTED
            params.put("ck2", orientation); // PORTRAIT || LANDSCAPE
            Log.d("com.webtrekk.android.readerapp", String.format("[TRACK] event: %s; active sessions: %d",event, activeSessions));
            Webtrekk.trackAction(pageName, eventValue, params);
        }

	}

    /**
     * Takes the first enabled provider in getAllProviders order, not the most accurate one.
     * Providers that throw SecurityException when checked are skipped with a log line.
     */
    private void requestLocationThenTrack(String event, String eventValue) {
        List<String> providers = locationManager.getAllProviders();
        String bestAvailableProvider = null;
        for (String provider : providers) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    bestAvailableProvider = provider;
                    break;
                }
            } catch(SecurityException e) {
                Log.d("ReaderApp", String.format("PPWebTrekkAnalyticsProvider.tryToRequestLocationUpdateAndTrackEvent - no permission to check the %s provider", provider));
            }
        }
        if (bestAvailableProvider != null) {
            // Register the listener with the Location Manager
            // to receive location updates
            WebTrekkLocationListener locationListener = new WebTrekkLocationListener(this, event, eventValue);
            // Requests one update on the main looper. The listener's own 5-second timer sends the
            // event without a location if no fix arrives in time.
            locationManager.requestSingleUpdate(bestAvailableProvider, locationListener, Looper.getMainLooper());
        } else {
            // Without location
            sendTrackedEvent(event, eventValue, (Location)null);
        }
    }

	@Override
	public void startSession(Activity activity) {
		Webtrekk.activityStart(activity);
        activeSessions++;
        Log.d("com.webtrekk.android.readerapp", String.format("[START] active sessions: %d", activeSessions));
    }

    public void setEventFilter(EventFilter eventFilter) {
        this.eventFilter = eventFilter;
    }

	@Override
    public void startRead(Issue issue, int pageNumber, String labelValue) {

        // The event key is a string resource passed through analyticsLabels, so the configuration
        // can remap it. The value template comes from a second resource.
        String label = resources.getString(R.string.analytics_open_reader_id);
        label = analyticsLabels.getConfiguration(label);

        labelValue = resources.getString(R.string.analytics_open_reader);
        labelValue = fillPlaceholders(labelValue);
		// pageNumber goes in as plain decimal. Dots and spaces in the publication and issue IDs
		// become underscores, so issue "12.3 A" becomes 12_3_A.
		labelValue = labelValue.replace("{pageNumber}", String.valueOf(pageNumber))
				.replace("{publicationId}", issue.getPublicationId().replace(".", "_").replace(" ", "_"))
				.replace("{issueId}", issue.getIssueId().replace(".", "_").replace(" ", "_"));

        /* Event */
		trackKeyedEvent(label, labelValue);
	}

    /**
     * Track a key-value pair
     * @param key A valid webtrekk key
     * @param value A valid webtrekk value
     */
	@Override
	public void trackKeyedEvent(String key, String value) {
        // The best provider is chosen without requiring it to be enabled, and its cached fix is
        // read without waiting for a new one.
        String provider = locationManager.getBestProvider(criteria, false);
        Location location = locationManager.getLastKnownLocation(provider);
        // A non-null last-known fix replaces lastLocation; otherwise the earlier cached one is
        // used. Only when both are null does the event wait on a location request.
        if (location != null || lastLocation != null) {
            if (location != null) {
                lastLocation = location;
            }
            // fall back to the last known location
            sendTrackedEvent(key, value, lastLocation);
        } else {
            requestLocationThenTrack(key, value);
        }
	}

	@Override
	public void endSession(Activity activity) {
		Webtrekk.activityStop(activity);
        activeSessions--;
        Log.d("com.webtrekk.android.readerapp", String.format("[CLOSE] active sessions: %d", activeSessions));
	}

}
