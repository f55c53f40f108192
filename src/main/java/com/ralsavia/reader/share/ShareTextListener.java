/*
 * Callback for text sharing: success reports a string named activity, and error reports a message.
 */
package com.ralsavia.reader.share;

public interface ShareTextListener {

	public void onSuccess(String activity);

	public void onError(String message);
}
