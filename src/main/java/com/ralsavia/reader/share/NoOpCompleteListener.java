/*
 * Completion listener whose onComplete does nothing, for callers that need no follow-up.
 */
package com.ralsavia.reader.share;

public class NoOpCompleteListener implements ShareCompleteListener {

	@Override
	public void onComplete() {
	}
	
}
