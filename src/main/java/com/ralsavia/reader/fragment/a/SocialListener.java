package com.ralsavia.reader.fragment.a;

/**
 * Callbacks for the social profile panel; SocialProfileFragment implements this and also forwards
 * to another listener.
 */
public interface SocialListener {

	
	/**
	 * Shows the connect button for the social provider
	 */
	public void showConnectButton(SocialProfileFragment fragment);

	/**
	 * Called when the profile has been logged out
	 */
	public void onDisconnected();
}
