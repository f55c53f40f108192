package com.ralsavia.reader.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.PPSplashScreenActivity;

/**
 * Started by a tap on a download notification: brings the app back to the front, on the activity
 * that was showing, or starts it from its splash when it is not running.
 */
public class PPResumeAppFromNotificationService extends Service
{
	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		Activity current = PPApplication.getCurrentActivity();
		Intent resumeIntent;
		if (current != null)
		{
			resumeIntent = new Intent(this, current.getClass());
			// Brings an existing instance of that activity to the front instead of stacking a new
			// one.
			resumeIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}
		else
		{
			resumeIntent = new Intent(this, PPSplashScreenActivity.class);
		}
		// Needed because a service has no task of its own to start an activity in.
		resumeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(resumeIntent);
		// The service stops after this one job. START_NOT_STICKY keeps it from being recreated if
		// it is killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
