package com.ralsavia.reader.receiver;

/**
 * Callback for subscription status changes, as raised by RCSSubscriptionStatusReceiver.
 */
public interface SubscriptionStatusListener 
{
	/**
	 * Called when the subscription status changes, i.e. the app knows whether the user has valid subscriptions.
	 * @param hasSubscriptions	whether the user has valid subscriptions
	 */
	abstract public void onSubscriptionStatusChanged(boolean hasSubscriptions);
}
