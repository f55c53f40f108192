package com.ralsavia.reader.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Takes the push service's messages and hands them to GcmIntentService under a wake lock, which
 * the service releases when done.
 */
public class PPPushHelperReceiver extends WakefulBroadcastReceiver {

	/**
	 * Registers with the push service off the main thread, once, when no registration id is
	 * stored yet.
	 */
	public static void register() {
		// Each call starts a new thread, so two calls run the task twice. It is safe to call from
		// the main thread.
		new Thread(new PushRegistrationTask()).start();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The explicit component routes the message to GcmIntentService whatever its action, and
		// only inside this package.
		ComponentName service = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
		startWakefulService(context, intent.setComponent(service));
		// Tells the sender of an ordered broadcast that the message was taken.
		setResultCode(Activity.RESULT_OK);
	}
}
