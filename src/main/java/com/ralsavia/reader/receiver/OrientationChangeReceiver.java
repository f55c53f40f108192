/*
 * Reports the screen orientation to its listener on each broadcast. The orientation is read from
 * the current resource configuration, not from the intent.
 */
package com.ralsavia.reader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Receiver for orientation change events.
 */
public class OrientationChangeReceiver extends BroadcastReceiver
{
	private OrientationListener listener;
	
	public OrientationChangeReceiver(OrientationListener listener) 
	{
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// Any value other than landscape, including undefined, is reported as portrait.
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			listener.onOrientationChanged(Configuration.ORIENTATION_LANDSCAPE);
		}
		else
		{
			listener.onOrientationChanged(Configuration.ORIENTATION_PORTRAIT);
		}
	}
}
