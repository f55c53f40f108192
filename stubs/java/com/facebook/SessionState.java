// Stand-in for the Facebook Android SDK 3.x (com.facebook), whose 3.x line with these calls is not served.
package com.facebook;

public enum SessionState {
	CREATED, CREATED_TOKEN_LOADED, OPENING, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED
}
