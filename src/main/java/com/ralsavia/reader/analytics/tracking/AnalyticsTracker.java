/*
 * Buffers analytics events in memory, mirrors them to a JSON file and uploads them in batches.
 * trackEvent appends and marks the list dirty. A repeating chain started by the constructor calls
 * sendEvents through flushEvents in the background. sendEvents first saves pending changes, then
 * posts up to batchSize of the oldest events and removes them once the server answers ok.
 */
package com.ralsavia.reader.analytics.tracking;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.DebugUtils;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.PPUtilities;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects tracked events, stores them in a file and periodically posts them in batches
 * to the endpoint built from the tracking key.
 */
public class AnalyticsTracker {
	private static final String logTag = "PPAnalytics" ;	
	private List<AnalyticsEvent> events = new CopyOnWriteArrayList<AnalyticsEvent>() ;
	private static final int maxEvents = 1000 ;
	private static final int batchSize = 100 ;
	/**
	 * This is the minimum age in seconds of the oldest event before an unforced send; it becomes
	 * 30 in debuggable builds.
	 */
	private int flushIntervalSeconds = 180 ;
	/**
	 * Set when the in-memory list differs from the file; sendEvents saves first when it is set.
	 */
	private boolean dirty = false ;
	
	private static final String eventsFileName = "events.json" ;
	
	private final String trackingKey ;
	
	final PPApplication app;
	private final FileHelper fileStore;
	Handler handler;
	Runnable flushRunnable;
	
	public AnalyticsTracker(PPApplication application, String trackingKey) {
		this.app = application ;
		this.fileStore = new FileHelper(app) ;
		// Bound to the main looper, so the flush chain's posts and reposts run on the main thread.
		this.handler = new Handler(Looper.getMainLooper());
		this.trackingKey = trackingKey ;
		if (app.isDebuggable()) {
			flushIntervalSeconds = 30 ;
		}
		this.scheduleFlush();
	}

	/**
	 * @param size  the number of records to be serialized, or Integer.MAX_VALUE for all
	 * @return the records as a JSON array string
	 */
	private String serializeEvents(int size) {
		List<AnalyticsEvent> records = events ;
		// For example, size 100 with 250 events gives the first 100, while size 100 with 40
		// events, or MAX_VALUE, gives the whole list.
		if (size != Integer.MAX_VALUE && size < events.size()) {
			records = events.subList(0, size) ;
		}  
		return serializeRecords(records) ;
	}

	private String serializeRecords(List<AnalyticsEvent> records) {
		JSONArray array = new JSONArray();
		try {
			for (AnalyticsEvent event : records) {
				JSONObject record = new JSONObject();
				record.put("name", event.getName());
				record.put("parameters", event.encodeParameters());
				record.put("time", event.formatTime());
				array.put(record);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString() ;
	}

    private void scheduleFlush() {
		this.loadEvents(); //make sure the events are actually read from disk when we first boot...
        flushRunnable = new PeriodicFlushRunnable(this) ;
        // Posted without delay. Each later attempt is reposted by PeriodicFlushTask 5 seconds
        // after the previous one finishes.
        handler.post(flushRunnable);
    }

	private String serializeAllEvents() {
		return serializeEvents(Integer.MAX_VALUE) ;
	}

	private void loadEvents() {
		try {
			File eventsFile = fileStore.getFileInDir(logTag, eventsFileName);
			if(eventsFile != null && eventsFile.exists()) {
				String input = fileStore.readAll(eventsFile);	
				// Records are parsed into a separate list, so a bad record leaves the current
				// events untouched and the swap is skipped.
				List<AnalyticsEvent> eventz = new CopyOnWriteArrayList<AnalyticsEvent>() ;
				if (!TextUtils.isEmpty(input)) {
					JSONArray array = new JSONArray(input);
					for (int i = 0; i < array.length(); i++) {
						JSONObject record = array.getJSONObject(i);
						String eventName = record.getString("name");
						String encodedParams = record.getString("parameters");
						String timeStr = record.getString("time");
						eventz.add(new AnalyticsEvent(eventName, encodedParams, timeStr));
					}
					// Events tracked before loading are appended after the stored ones, which
					// keeps the oldest first.
					eventz.addAll(events);
					events = eventz;
				}
			}
		} catch (Exception e) {
			DebugUtils.debugLogWithException("Ralsavia", "Analytics.ReadEventsAsync - exception: ", e);
			app.showDebugMessage(String.format("[EXCEPTION][%s]", e.getMessage()));
		}	
	
	}

	private void saveEvents() {
		String json = serializeAllEvents() ;
		fileStore.writeStringToFile(json, logTag, eventsFileName);
		dirty = false;
	}

	final void flushEvents() {
        // In debuggable builds every periodic run is forced to send, regardless of the oldest
        // event's age.
        this.sendEvents(app.isDebuggable());
	}

	public void trackEvent(String action, String state, Map<String, String> parameters) {
		AnalyticsEvent event = new AnalyticsEvent(action, parameters, Calendar.getInstance());
		DebugUtils.debugLog("Ralsavia", "PPAnalyticsTracker.trackEvent - [" + action + "] - [" + event.encodeParameters() + "]");
		events.add(event);
		// Caps the buffer at maxEvents by dropping the oldest: the 1001st event pushes out index
		// 0, leaving 1000.
		if(events.size() > maxEvents) events.remove(0);
		dirty = true;
	}
	
	public void trackEvent(String action, Map<String, String> parameters) {
		this.trackEvent(action, null, parameters);
	}

	public void sendEvents(boolean overrideNetworkRestriction) {
        String detail = "" ;
		try {
			if(dirty) {
				saveEvents();
			}
			if(trackingKey == null || trackingKey.length() == 0) {
				events.clear(); //no point in having events to track, if they cant be sent and deleted...
			}
			if (events.size() > 0  && app.isNetworkConnected()){
				boolean flushEvents = false ;
				Calendar t0 = events.get(0).getTime();
                long now = Calendar.getInstance().getTimeInMillis() ;
                // For example, with the 180-second interval, an oldest event 200 s old gives dt
                // 200000 > 180000, so the batch is sent; at 100 s it waits.
                long dt = now - t0.getTimeInMillis() ;
				if(overrideNetworkRestriction || dt > flushIntervalSeconds * 1000) { //unless forced, only send once the oldest event is older than the interval
					flushEvents = true ;
				}
				if(flushEvents) {
					String suffix = PPUtilities.replaceParameters(trackingKey) ;
					int size = Math.min(events.size(), batchSize) ;
					// Copying first makes the batch a fixed snapshot of at most batchSize oldest
					// events, unaffected by events added during the request.
					List<AnalyticsEvent> forSending = new CopyOnWriteArrayList<AnalyticsEvent>(events).subList(0, size);
					detail = PPUtilities.postRequest(suffix, serializeRecords(forSending));
					// The response must be a JSON object with a result field. Anything else throws
					// into the catch, where the raw response is logged.
					JSONObject postResult = new JSONObject(detail) ;
					String result = postResult.getString("result");
					if(result.equalsIgnoreCase("ok")) {
						for(int i = 0 ; i < forSending.size(); i++) {
							// Removes by object, so events added in the meantime stay queued for a
							// later run.
							events.remove(forSending.get(i)) ;
						}
						DebugUtils.debugLog("Ralsavia", String.format("Analytics.FlushEventsAsync - sent %d events to %s", size, suffix));
						dirty = true ;
						this.saveEvents() ;
					} else {
						DebugUtils.debugLog("Ralsavia", String.format("Analytics.FlushEventsAsync - call to %s returned negative result: %s", suffix, result));
						app.showDebugMessage(String.format("[ERRROR][%s]", result));
					}
				}
			}
		} catch (Exception e) {
			Log.w("Ralsavia", String.format("Analytics.FlushEventsAsync - exception [%s]", detail), e) ;
			app.showDebugMessage(String.format("[EXCEPTION][%s]", e.getMessage()));
		}
	}

    public void trackEventAsync(String action, Map<String, String> parameters) {
        this.trackEvent(action, null, parameters);
		ForceSendTask forceSend = new ForceSendTask(this) ;
		// The forced send skips the age check but still needs network access and a non-empty list.
		forceSend.execute() ;
    }
}
