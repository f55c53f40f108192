/*
 * Forwards every broadcast it receives to its CurrentUserListener without reading the intent, so
 * any delivery counts as a user change.
 */
package com.ralsavia.reader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for current user change events.
 */
public class RCSCurrentUserChangeReceiver extends BroadcastReceiver
{
	private CurrentUserListener listener;
	
	public RCSCurrentUserChangeReceiver(CurrentUserListener listener) 
	{
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		listener.onCurrentUserChanged();
	}
}
