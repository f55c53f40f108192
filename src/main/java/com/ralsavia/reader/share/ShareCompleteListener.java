/*
 * Callback with no payload, of the kind that ShareHandler.logout receives.
 */
package com.ralsavia.reader.share;

public interface ShareCompleteListener {

	public void onComplete();
}
