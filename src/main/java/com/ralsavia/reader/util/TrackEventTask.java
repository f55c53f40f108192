/*
 * AsyncTask that runs EventTracker.trackEvent off the main thread. trackEventAsync creates it with
 * the event name, title and subtitle.
 */
package com.ralsavia.reader.util;

import android.os.AsyncTask;

class TrackEventTask extends AsyncTask<Void, Void, Void>
{
	final EventTracker tracker;
	final String eventName;
	final String eventLabel;
	final String eventValue;
	
	
	TrackEventTask(EventTracker tracker, String eventName, String eventLabel, String eventValue) 
	{
			this.tracker = tracker;
			this.eventName = eventName;
			this.eventLabel = eventLabel;
			this.eventValue = eventValue;
	}
	
	@Override
	protected Void doInBackground( Void... params)
	{
		// Runs on a worker thread because trackEvent fetches a url; nothing is passed on to
		// onPostExecute.
		tracker.trackEvent(eventName, eventLabel, eventValue);
		return null;
	}
}
