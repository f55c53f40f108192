package com.ralsavia.reader.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.AppConfiguration;

/**
 * Receiver that tracks connection status changes and notifies the application listeners.
 *
 */
public class PPConnectionChangeReceiver extends BroadcastReceiver
{
	/**
	 * Shows an error that no connection is available.
	 */
	public static void showOfflineError() 
	{
		// Shown as a long toast through the shared message helper.
		PPUtilities.postMessage(R.string.reader_loadingErrorWhileOffline, Toast.LENGTH_LONG);
    }
	
	private static void startBackgroundSync()
	{
		// run the background task on a low priority thread
		BackgroundTask backgroundTask = new BackgroundTask();
		Thread backgroundThread = new Thread(backgroundTask);
		// Minimum priority keeps the flush from competing with the UI thread.
		backgroundThread.setPriority(Thread.MIN_PRIORITY);
		backgroundThread.start();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String showOfflineNotifications = AppConfiguration.getInstance().getConfiguration("notifications-offline");
		
		PPApplication app = PPApplication.getInstance();
		
		// The application listeners are notified on every change, before any offline error or
		// sync.
		app.notifyConnectionChanged();
		
		// The error is shown only when the configuration value is "true" in any case; a missing
		// value shows nothing.
		if("true".equalsIgnoreCase(showOfflineNotifications))
        {
        	if(!app.isNetworkConnected())
        	{
        		showOfflineError();
        	}
        }
		
		// Syncing and the online broadcast happen only on the connected path.
		if(app.isNetworkConnected())
		{
			startBackgroundSync();
			
			// send a broadcast notification for this receiver
			Intent intentNotification = new Intent("com.ralsavia.reader.PPConnectionChangeReceiver.applicationWentOnline");
			// A local broadcast stays within this app's process.
			LocalBroadcastManager.getInstance(context).sendBroadcast(intentNotification);
		}
	}
}
