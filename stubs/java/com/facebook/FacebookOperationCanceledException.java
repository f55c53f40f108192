// Stand-in for the Facebook Android SDK 3.x (com.facebook), whose 3.x line with these calls is not served.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
