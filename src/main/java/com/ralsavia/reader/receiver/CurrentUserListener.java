package com.ralsavia.reader.receiver;

/**
 * Interface that defines methods for receiving notifications of changes to the current user.
 * 
 */
public interface CurrentUserListener
{
	/**
	 * Called when the current user of the app changes.
	 */
	abstract public void onCurrentUserChanged();
}
