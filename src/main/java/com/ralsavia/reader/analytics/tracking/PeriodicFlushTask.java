/*
 * Forms one link of the repeating flush chain: the flush runs in the background, and its
 * completion schedules the next link.
 */
package com.ralsavia.reader.analytics.tracking;

import android.os.AsyncTask;

import com.ralsavia.reader.util.DebugUtils;

class PeriodicFlushTask  extends AsyncTask<Void, Integer, Void> {
	final PeriodicFlushRunnable owner;

    PeriodicFlushTask(PeriodicFlushRunnable owner) {
		this.owner = owner;
	}
	
	@Override
	protected Void doInBackground(final Void... params) {
		try {
            owner.tracker.flushEvents();
		} catch (Exception e) {
			DebugUtils.assertTrueWithMessage(true, "PPAnalyticsTracker - unplanned exception while processing events: "+e);
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(final Void result){
		super.onPostExecute(result);
		// The repost happens only after completion, so one periodic run finishes before the next
		// is scheduled. A flush exception is caught above, so the chain continues.
		owner.tracker.handler.postDelayed(owner.tracker.flushRunnable, 5000); //run again in 5 seconds
	}
	
}
