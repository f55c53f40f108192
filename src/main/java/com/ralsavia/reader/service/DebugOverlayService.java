/*
 * Long-lived service that owns an on-screen overlay view. Bound clients reach the service through
 * a LocalBinder and post text with showMessage.
 */
package com.ralsavia.reader.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralsavia.reader.view.debugoverlay.DebugOverlayView;

/**
 * Service that shows an overlay on top of active windows where messages can
 * be posted.
 *
 */
public class DebugOverlayService extends Service
{
	private LocalBinder binder;
	private DebugOverlayView overlay;
	
	public void showMessage(String message)
	{
		// Depends on onCreate having built the overlay.
		overlay.addMessage(message);
	}
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		// The binder is created once and reused for every later bind.
		if(binder == null)
		{
			binder = new LocalBinder(this);
		}
		return binder;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		
		overlay = new DebugOverlayView(this);
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		
		if(overlay != null)
		{
			overlay.detach();
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
	    // START_STICKY asks the system to recreate the service after it is killed.
	    return START_STICKY;
	}
}
