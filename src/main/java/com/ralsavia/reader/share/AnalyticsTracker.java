/*
 * Callback contract for recording a pair of channel and action strings.
 */
package com.ralsavia.reader.share;

public interface AnalyticsTracker {

	public void track(String channel, String action);
}
