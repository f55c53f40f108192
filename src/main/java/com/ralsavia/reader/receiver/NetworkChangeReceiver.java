/*
 * Turns a connectivity broadcast into one boolean callback on the listener passed to the
 * constructor.
 */
package com.ralsavia.reader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class NetworkChangeReceiver extends BroadcastReceiver 
{
	private NetworkListener listener;
	
	public NetworkChangeReceiver(NetworkListener listener) 
	{
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
        // When the extra is absent it defaults to false, so a broadcast without it is reported as
        // connected.
        boolean noConnection = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		
        listener.onConnectivityChanged(!noConnection);
	}
}
