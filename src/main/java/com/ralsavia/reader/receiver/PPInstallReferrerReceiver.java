/*
 * Passes one install-referrer broadcast to several analytics receivers, giving each the same
 * context and intent in turn.
 */
package com.ralsavia.reader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.google.android.apps.analytics.AnalyticsReceiver;

public class PPInstallReferrerReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// A new receiver instance is made for each broadcast. An exception thrown here stops the
		// forwards that follow.
		new AnalyticsReceiver().onReceive(context, intent);
		
		new AppsFlyerLib().onReceive(context, intent);
		
		com.adobe.mobile.c.a(context, intent);
	}
}
