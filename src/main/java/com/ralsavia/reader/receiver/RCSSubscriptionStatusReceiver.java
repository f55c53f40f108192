/*
 * Reads a subscription flag from the broadcast intent and passes it to its
 * SubscriptionStatusListener.
 */
package com.ralsavia.reader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for subscription status change events.
 */
public class RCSSubscriptionStatusReceiver extends BroadcastReceiver
{
	private SubscriptionStatusListener listener;
	
	public RCSSubscriptionStatusReceiver(SubscriptionStatusListener listener) 
	{
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// A missing extra gives false, so the listener is told there is no subscription instead of
		// being skipped.
		boolean hasSubscription = intent.getBooleanExtra("it.rcs.gazzettadigitaledition.hasRCSSubscriptions", false);
		listener.onSubscriptionStatusChanged(hasSubscription);
	}
}
